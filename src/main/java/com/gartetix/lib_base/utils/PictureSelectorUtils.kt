/*
 * Builds and launches the PictureSelector picker for images or videos, from either an Activity or
 * a Fragment, with one fixed set of options and a shared visual style. Each select method first
 * stores the caller's application context in the companion's mContext. It then creates a
 * PictureSelectionModel that opens the camera when takePhoto is true and the gallery otherwise.
 * Finally it chains the same options before forResult hands the picks to the listener.
 * getDefaultStyle reads mContext for its resource colors, so the assignment at the start of each
 * select method must stay ahead of the chain that calls it. The video methods also clear the
 * library's cache directory before the picker opens.
 */
package com.gartetix.lib_base.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.gartetix.lib_base.R
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureParameterStyle
import com.luck.picture.lib.tools.PictureFileUtils

/**
 * The class keeps no instance state, and callers reach every member through the companion as
 * PictureSelectorUtils.selectPhoto and the like.
 */
class PictureSelectorUtils {

    companion object {
        /**
         * This is null until one of the select methods has run, and it holds the application
         * context of the most recent caller. getDefaultStyle dereferences it with !!, so calling
         * that method first throws NullPointerException.
         */
        private var mContext: Context? = null

        /**
         * 选择图片
         */
        fun selectPhoto(
            activity: Activity,
            takePhoto: Boolean,
            maxNumber: Int,
            selectList: List<LocalMedia>?,
            listener: OnResultCallbackListener<LocalMedia>
        ) {
            // Storing the application context rather than the Activity keeps the shared field from
            // referencing the screen after it closes. It must be set here because setPictureStyle
            // below calls getDefaultStyle, which reads it.
            mContext = activity.applicationContext
            val photo: PictureSelectionModel
            // The two branches differ only in camera versus gallery, and ofImage limits both to
            // images.
            photo = if (takePhoto) {
                PictureSelector.create(activity)
                    .openCamera(PictureMimeType.ofImage())
            } else {
                PictureSelector.create(activity)
                    .openGallery(PictureMimeType.ofImage())
            }
            // The cast widens the Glide engine to the ImageEngine type that imageEngine takes. Any
            // count from 1 up to maxNumber can be confirmed, so PhotoSelectUtils passing 1 gives a
            // single pick. selectList may be null in this overload.
            photo.imageEngine(GlideEngine.createGlideEngine() as ImageEngine)
                .theme(R.style.picture_default_style)
                .setPictureStyle(getDefaultStyle())
                .minSelectNum(1) // 最小选择数量
                .maxSelectNum(maxNumber) // 最大图片选择数量
                .imageSpanCount(4) // 每行显示个数
                .isCamera(true) // 是否显示拍照按钮
                .isCompress(true) // 是否压缩
                .synOrAsy(true) //同步true或异步false 压缩
                .selectionData(selectList) // 传入已选图片
                .forResult(listener) //结果回调

        }

        /**
         * 选择图片
         */
        fun selectPhoto(
            fragment: Fragment,
            takePhoto: Boolean,
            maxNumber: Int,
            selectList: List<LocalMedia>,
            listener: OnResultCallbackListener<LocalMedia>
        ) {
            // The safe call leaves mContext null when the Fragment has no context at this point.
            mContext = fragment.context?.applicationContext
            val photo: PictureSelectionModel
            // This is the same camera-or-gallery choice as the Activity overload, but the selector
            // is created on the Fragment.
            photo = if (takePhoto) {
                PictureSelector.create(fragment)
                    .openCamera(PictureMimeType.ofImage())
            } else {
                PictureSelector.create(fragment)
                    .openGallery(PictureMimeType.ofImage())
            }
            // Options match the Activity image overload, except that selectList must be non-null
            // here and the video limit of 120 seconds and quality 0 are also set.
            photo.imageEngine(GlideEngine.createGlideEngine() as ImageEngine)
                .theme(R.style.picture_default_style)
                .setPictureStyle(getDefaultStyle())
                .maxSelectNum(maxNumber) // 最大图片选择数量
                .minSelectNum(1) // 最小选择数量
                .videoMaxSecond(120)
                .imageSpanCount(4) // 每行显示个数
                .isCamera(true) // 是否显示拍照按钮
                .isCompress(true) // 是否压缩
                .videoQuality(0) // 视频录制质量 0 or 1
                .synOrAsy(true) //同步true或异步false 压缩
                .selectionData(selectList) // 传入已选图片
                .forResult(listener) //结果回调

        }

        /**
         * 选择视频
         */
        fun selectVideo(
            activity: Activity,
            takePhoto: Boolean,
            maxNumber: Int,
            selectList: List<LocalMedia>,
            listener: OnResultCallbackListener<LocalMedia>
        ) {
            // mContext is assigned first because the cache clear on the next line and
            // getDefaultStyle further down both read it.
            mContext = activity.applicationContext
            // This removes files the library left in its cache directory before a new video
            // session starts.
            PictureFileUtils.deleteAllCacheDirFile(mContext) //清空缓存
            val photo: PictureSelectionModel
            // ofVideo limits the camera or the gallery to video instead of images.
            photo = if (takePhoto) {
                PictureSelector.create(activity)
                    .openCamera(PictureMimeType.ofVideo())
            } else {
                PictureSelector.create(activity)
                    .openGallery(PictureMimeType.ofVideo())
            }
            // The style is built only after the cache is cleared and mContext is set.
            photo.imageEngine(GlideEngine.createGlideEngine() as ImageEngine)
                .theme(R.style.picture_default_style)
                .setPictureStyle(getDefaultStyle())
                .maxSelectNum(maxNumber) // 最大选择数量
                .minSelectNum(1) // 最小选择数量
                .videoMaxSecond(120)
                .imageSpanCount(4) // 每行显示个数
                .isCamera(true) // 是否显示拍照按钮
                .isCompress(true) // 是否压缩
                .videoQuality(0) // 视频录制质量 0 or 1
                .synOrAsy(true) //同步true或异步false 压缩
                .selectionData(selectList) // 传入已选图片
                .forResult(listener) //结果回调

        }

        /**
         * 选择视频
         */
        fun selectVideo(
            fragment: Fragment,
            takePhoto: Boolean,
            maxNumber: Int,
            selectList: List<LocalMedia>,
            listener: OnResultCallbackListener<LocalMedia>
        ) {
            // As in the Fragment image overload, mContext can be null here, and the cache clear on
            // the next line then receives that null.
            mContext = fragment.context?.applicationContext
            PictureFileUtils.deleteAllCacheDirFile(mContext) //清空缓存
            val photo: PictureSelectionModel
            photo = if (takePhoto) {
                PictureSelector.create(fragment)
                    .openCamera(PictureMimeType.ofVideo())
            } else {
                PictureSelector.create(fragment)
                    .openGallery(PictureMimeType.ofVideo())
            }
            // This is the same chain as the Activity video overload: at least one and up to
            // maxNumber videos, recordings capped at 120 seconds, quality 0, with the shared style
            // built after mContext and the cache clear above.
            photo.imageEngine(GlideEngine.createGlideEngine() as ImageEngine)
                .theme(R.style.picture_default_style)
                .setPictureStyle(getDefaultStyle())
                .maxSelectNum(maxNumber) // 最大选择数量
                .minSelectNum(1) // 最小选择数量
                .videoMaxSecond(120) //视频最大时长
                .imageSpanCount(4) // 每行显示个数
                .isCamera(true) // 是否显示拍照按钮
                .isCompress(true) // 是否压缩
                .videoQuality(0) // 视频录制质量 0 or 1
                .synOrAsy(true) //同步true或异步false 压缩
                .selectionData(selectList) // 传入已选图片
                .forResult(listener) //结果回调
        }

        /**
         * 样式
         */
        fun getDefaultStyle(): PictureParameterStyle {

            // 相册主题
            val selectMainStyle = PictureParameterStyle()
            // 是否改变状态栏字体颜色(黑白切换)
            selectMainStyle.isChangeStatusBarFontColor = false
            // 是否开启右下角已完成(0/9)风格
            selectMainStyle.isOpenCompletedNumStyle = false
            // 是否开启类似QQ相册带数字选择风格
            selectMainStyle.isOpenCheckNumStyle = false
            // 相册状态栏背景色
            selectMainStyle.pictureStatusBarColor = Color.parseColor("#393a3e")
            // 相册列表标题栏背景色
            selectMainStyle.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e")
            // 相册父容器背景色
            selectMainStyle.pictureContainerBackgroundColor =
                ContextCompat.getColor(mContext!!, R.color.color_white)
            // 相册列表标题栏右侧上拉箭头
            selectMainStyle.pictureTitleUpResId = R.drawable.picture_icon_arrow_up
            // 相册列表标题栏右侧下拉箭头
            selectMainStyle.pictureTitleDownResId = R.drawable.picture_icon_arrow_down
            // 相册文件夹列表选中圆点
            selectMainStyle.pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval
            // 相册返回箭头
            selectMainStyle.pictureLeftBackIcon = R.drawable.picture_icon_back
            // 标题栏字体颜色
            selectMainStyle.pictureTitleTextColor =
                ContextCompat.getColor(mContext!!, R.color.picture_color_white)
            // 相册右侧取消按钮字体颜色
            selectMainStyle.pictureCancelTextColor =
                ContextCompat.getColor(mContext!!, R.color.picture_color_white)
            // 图片列表勾选样式
            selectMainStyle.pictureCheckedStyle = R.drawable.picture_checkbox_selector
            // 相册列表底部背景色
            selectMainStyle.pictureBottomBgColor =
                ContextCompat.getColor(mContext!!, R.color.picture_color_grey)
            // 数字选择风格背景色
            selectMainStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval
            // 底部预览按钮文字字体颜色
            selectMainStyle.picturePreviewTextColor =
                ContextCompat.getColor(mContext!!, R.color.picture_color_fa632d)
            // 底部未可预览按钮文字字体颜色
            selectMainStyle.pictureUnPreviewTextColor =
                ContextCompat.getColor(mContext!!, R.color.picture_color_white)
            // 底部完成按钮文字字体颜色
            selectMainStyle.pictureCompleteTextColor =
                ContextCompat.getColor(mContext!!, R.color.picture_color_fa632d)
            // 底部未可完成按钮文字字体颜色
            selectMainStyle.pictureUnCompleteTextColor =
                ContextCompat.getColor(mContext!!, R.color.picture_color_white)
            // 预览界面底部背景色
            selectMainStyle.picturePreviewBottomBgColor =
                ContextCompat.getColor(mContext!!, R.color.picture_color_grey)
            // 外部预览界面删除按钮样式
            selectMainStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_delete
            // 原图按钮勾选样式
            selectMainStyle.pictureOriginalControlStyle = R.drawable.picture_original_wechat_checkbox
            // 原图文字颜色
            selectMainStyle.pictureOriginalFontColor =
                ContextCompat.getColor(mContext!!, R.color.color_white)
            // 外部预览是否隐藏删除按钮
            selectMainStyle.pictureExternalPreviewGonePreviewDelete = true
            // 设置NavBar Color
            selectMainStyle.pictureNavBarColor = Color.parseColor("#393a3e")

            // Every call builds a fresh PictureParameterStyle, so all select methods share
            // settings but not the object. Its resource colors are resolved through mContext at
            // call time, while the status bar, title bar and navigation bar use one fixed hex
            // color, and the external preview delete button is hidden.
            return selectMainStyle
        }
    }
}
