/*
 * Describes the home screen response as a tree of immutable Moshi-mapped data classes, each JSON
 * key bound by name through @Json. Every property has a default, so with Moshi's Kotlin adapter a
 * missing key leaves an empty string, an empty list, zero or an empty nested object in its place.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

/**
 * The root holds four lists of entries plus two nested sections; an empty response body object
 * yields all six at their defaults.
 */
data class HomeBean(

    @Json(name = "capsule")
    val capsule: List<Capsule> = listOf(),
    @Json(name = "center")
    val center: List<Center> = mutableListOf(),
    @Json(name = "notice")
    val notice: List<Notice> = listOf(),
    @Json(name = "school")
    val school: School = School(),
    @Json(name = "recommend")
    val recommend: Recommend = Recommend(),
    @Json(name = "top")
    val top: List<Top> = listOf()
) {
    /**
     * Here add_time is a String, unlike School.Data, where the same key is read as a Long.
     */
    data class Notice(
        @Json(name = "add_time")
        val add_time: String = "",
        @Json(name = "title")
        val title: String = ""
    )

    /**
     * Each entry pairs a module key with its mdata payload; images stays as one raw string.
     */
    data class Capsule(
        @Json(name = "images")
        val images: String = "",
        @Json(name = "mdata")
        val mdata: String = "",
        @Json(name = "module")
        val module: String = ""
    )

    data class Center(
        @Json(name = "icon")
        val icon: String = "",
        @Json(name = "mdata")
        val mdata: String = "",
        @Json(name = "module")
        val module: String = "",
        @Json(name = "text")
        val text: String = ""
    )

    /**
     * A titled section whose entries are in data.
     */
    data class School(
        @Json(name = "data")
        val data: List<Data> = listOf(),
        @Json(name = "title")
        val title: String = ""
    ) {
        /**
         * add_time is a Long, so the JSON value must be a number here; when absent it stays 0.
         */
        data class Data(
            @Json(name = "add_time")
            val add_time: Long = 0L,
            @Json(name = "images")
            val images: String = "",
            @Json(name = "mdata")
            val mdata: String = "",
            @Json(name = "module")
            val module: String = "",
            @Json(name = "title")
            val title: String = ""
        )
    }

    data class Recommend(
        @Json(name = "data")
        val data: Data = Data(),
        @Json(name = "title")
        val title: String = ""
    ) {
        /**
         * Splits recommended entries into left and right lists, which are kept as separate lists.
         */
        data class Data(
            @Json(name = "left")
            val left: List<Left> = listOf(),
            @Json(name = "right")
            val right: List<Right> = listOf()
        ) {
            /**
             * height is kept as a String, so any numeric use must parse it first.
             */
            data class Left(
                @Json(name = "height")
                val height: String = "",
                @Json(name = "icon")
                val icon: String = "",
                @Json(name = "mdata")
                val mdata: String = "",
                @Json(name = "module")
                val module: String = ""
            )

            /**
             * Same fields as Left, but a distinct type, so a Left and a Right with equal values
             * are never equal.
             */
            data class Right(
                @Json(name = "height")
                val height: String = "",
                @Json(name = "icon")
                val icon: String = "",
                @Json(name = "mdata")
                val mdata: String = "",
                @Json(name = "module")
                val module: String = ""
            )
        }
    }

    /**
     * Same fields as Center, but a separate type bound to the top key.
     */
    data class Top(
        @Json(name = "icon")
        val icon: String = "",
        @Json(name = "mdata")
        val mdata: String = "",
        @Json(name = "module")
        val module: String = "",
        @Json(name = "text")
        val text: String = ""
    )
}
