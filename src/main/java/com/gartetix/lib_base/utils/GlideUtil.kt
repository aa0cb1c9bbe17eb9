package com.gartetix.lib_base.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener

/**
 * 图片加载: src is anything Glide takes (url, path, file, drawable id, LocalMedia path…).
 * A null context falls back to the view's own.
 */
object GlideUtil {

    fun load(context: Context?, src: Any?, iv: ImageView) {
        Glide.with(context ?: iv.context).load(src).into(iv)
    }

    /** placeholder shows while loading and on failure */
    fun load(context: Context?, src: Any?, iv: ImageView, placeholder: Int) {
        Glide.with(context ?: iv.context).load(src).placeholder(placeholder).error(placeholder).into(iv)
    }

    /** listener hears the result; it is typed `Any` by the callers, the resource is a Drawable */
    @Suppress("UNCHECKED_CAST")
    fun load(context: Context?, src: Any?, iv: ImageView, listener: RequestListener<Any>) {
        Glide.with(context ?: iv.context).load(src).listener(listener as RequestListener<Drawable>).into(iv)
    }
}
