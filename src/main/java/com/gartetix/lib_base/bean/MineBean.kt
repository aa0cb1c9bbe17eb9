/*
 * Models one JSON payload as Kotlin data classes, with Moshi matching each property to the key in
 * its @Json annotation. MineBean holds scalar fields such as nickname and mobile, plus nested
 * types: lists of image and module entries, text and value pairs, and two titled groups whose data
 * lists hold icon, text, mdata and module entries.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

/**
 * Every property here is non-null with no default, so under Moshi's Kotlin adapters a missing or
 * null key for any of them makes parsing throw.
 */
data class MineBean(

	@Json(name = "bottom")
	val bottom: List<Bottom>,

	@Json(name = "capsule")
	val capsule: List<Capsule>,

	@Json(name = "collect")
	val collect: Collect,

	@Json(name = "company")
	val company: Company,

	@Json(name = "expire_time")
	val expire_time: String,

	@Json(name = "is_vip")
	val is_vip: Int,

	@Json(name = "visiting_card")
	val visiting_card: Int,

	@Json(name = "logo")
	val logo: String,

	@Json(name = "mobile")
	val mobile: String,

	@Json(name = "nickname")
	val nickname: String,

	@Json(name = "invite_code")
	val invite_code: String,

	@Json(name = "search")
	val search: Search,

	@Json(name = "system")
	val system: System,

	@Json(name = "tool")
	val tool: Tool,

	@Json(name = "vip")
	val vip: VIP
) {
	/**
	 * has falls back to 0 when its key is absent; icon has no default and must be present.
	 */
	data class VIP(

		@Json(name = "has")
		val has: Int = 0,

		@Json(name = "icon")
		val icon: String,
	)


	data class Bottom(

		@Json(name = "images")
		val images: String,

		@Json(name = "mdata")
		val mdata: String,

		@Json(name = "module")
		val module: String
	)

	data class Capsule(

		@Json(name = "images")
		val images: String,

		@Json(name = "mdata")
		val mdata: String,

		@Json(name = "module")
		val module: String
	)

	data class Collect(

		@Json(name = "text")
		val text: String,

		@Json(name = "value")
		val value: String
	)

	data class Company(

		@Json(name = "text")
		val text: String,

		@Json(name = "value")
		val value: String
	)

	data class Search(

		@Json(name = "text")
		val text: String,

		@Json(name = "value")
		val value: String
	)

	/**
	 * An absent data key yields an empty list here, while Tool.data has no default and is
	 * required.
	 */
	data class System(

		@Json(name = "data")
		val data: List<Data> = arrayListOf(),

		@Json(name = "title")
		val title: String
	) {
		data class Data(

			@Json(name = "icon")
			val icon: String,

			@Json(name = "mdata")
			val mdata: String,

			@Json(name = "module")
			val module: String,

			@Json(name = "text")
			val text: String
		)
	}

	data class Tool(

		@Json(name = "data")
		val data: List<Data>,

		@Json(name = "title")
		val title: String
	) {
		data class Data(

			@Json(name = "icon")
			val icon: String,

			@Json(name = "mdata")
			val mdata: String,

			@Json(name = "module")
			val module: String,

			@Json(name = "text")
			val text: String
		)
	}
}
