/*
 * Implements PictureSelector's ImageEngine with Glide: plain loads, fixed-size center-cropped
 * thumbnails for folders and grids, and a bitmap load for the preview that chooses between the
 * normal and the long-image view.
 */
package com.gartetix.lib_base.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * PictureSelector 的 Glide 图片引擎
 */
class GlideEngine : ImageEngine {

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    /**
     * 预览大图: an image over three times taller than wide goes to the long-image view.
     */
    override fun loadImage(
        context: Context,
        url: String,
        imageView: ImageView,
        longImageView: SubsamplingScaleImageView?,
        callback: OnImageCompleteCallback?
    ) {
        // Loading is shown before the request and hidden on both success and failure.
        callback?.onShowLoading()
        Glide.with(context).asBitmap().load(url).into(object : BitmapImageViewTarget(imageView) {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                callback?.onHideLoading()
                // Example: a 1000x3500 bitmap has 3500 > 3000 and goes to the long view; 1000x3000
                // stays in imageView. Without a long view, every image uses imageView.
                val long = longImageView != null && resource.height > resource.width * 3
                // Only one of the two views is visible at a time.
                longImageView?.visibility = if (long) View.VISIBLE else View.GONE
                imageView.visibility = if (long) View.GONE else View.VISIBLE
                // onResourceReady is overridden without calling super, so the bitmap is set here
                // by hand.
                if (long) longImageView!!.setImage(ImageSource.bitmap(resource)) else imageView.setImageBitmap(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                callback?.onHideLoading()
                // super shows the error drawable, if there is one, in imageView.
                super.onLoadFailed(errorDrawable)
            }
        })
    }

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        // Folder covers are decoded as bitmaps at 180x180 px, grid cells at 200x200.
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView)
    }

    companion object {
        fun createGlideEngine(): GlideEngine = GlideEngine()
    }
}
