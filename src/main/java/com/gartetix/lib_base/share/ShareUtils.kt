/*
 * Starts shares of an image, plain text, a video or a web link to a chosen platform through the
 * Umeng ShareAction, each with its own callback listener. The listener toasts the outcome. On
 * success it also posts a RefreshShareEvent carrying the current platform and id, which callers
 * set beforehand through the companion's shared mutable fields.
 */
package com.gartetix.lib_base.share

import android.app.Activity
import android.graphics.Bitmap
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.event.RefreshShareEvent
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMVideo
import com.umeng.socialize.media.UMWeb
import org.greenrobot.eventbus.EventBus

class ShareUtils {

    companion object {
        /**
         * A JVM name is needed because the property's default setter would clash with the explicit
         * setPlatform(String) below.
         */
        @set:JvmName("platformValue")
        var platform = "article"// 1.文章 2.视频
        /**
         * Renamed for the same clash with setId(String).
         */
        @set:JvmName("idValue")
        var id = "0"// id

        // Callers also write them as ShareUtils.setPlatform(p) / ShareUtils.setId(i).
        fun setPlatform(value: String) {
            platform = value
        }

        fun setId(value: String) {
            id = value
        }

        //分享监听
        private fun getUmShareListener(): UMShareListener {
            val shareListener: UMShareListener = object : UMShareListener {
                override fun onStart(shareMedia: SHARE_MEDIA) {

                }

                override fun onResult(shareMedia: SHARE_MEDIA) {
                    ToastUtils.showShort("分享成功")
                    // platform and id are read when the result arrives, so a change made between
                    // starting a share and its result is what gets posted.
                    EventBus.getDefault().post(RefreshShareEvent("ShareSuccess", platform, id))
                }

                override fun onError(shareMedia: SHARE_MEDIA, throwable: Throwable) {
                    ToastUtils.showShort("分享失败")
                }

                override fun onCancel(shareMedia: SHARE_MEDIA) {
                    ToastUtils.showShort("取消分享")
                }
            }
            return shareListener
        }

        fun share(activity:Activity, mShareMedia: SHARE_MEDIA, path: Bitmap) {
            //分享内容
            val umImage = UMImage(activity, path)//bitmap文件
            // The image serves as its own thumbnail.
            umImage.setThumb(umImage)
            ShareAction(activity).setPlatform(mShareMedia).withMedia(umImage).setCallback(getUmShareListener()).share()
        }


        fun share(activity: Activity, mShareMedia: SHARE_MEDIA, content: String) {
            ShareAction(activity).setPlatform(mShareMedia).withText(content).setCallback(getUmShareListener()).share()
        }


        fun shareVideo(activity: Activity, mShareMedia: SHARE_MEDIA, title: String, description: String, thumbUrl: String, videoUrl: String) {
            val video = UMVideo(videoUrl)
            // The thumbnail is built from the thumbUrl string rather than from a bitmap.
            val image = UMImage(activity, thumbUrl)
            video.title = title//视频的标题
            video.setThumb(image)//视频的缩略图
            video.description = description//视频的描述
            ShareAction(activity).setPlatform(mShareMedia).withMedia(video).setCallback(getUmShareListener()).share()
        }

        fun shareWeb(activity: Activity, mShareMedia: SHARE_MEDIA, url: String, title: String, description: String, thumb: Bitmap) {
            // The link, title, description and thumbnail are packed into a UMWeb by the private
            // overload below.
            ShareAction(activity).setPlatform(mShareMedia).withMedia(shareWeb(activity, url, title, description, thumb))
                    .setCallback(getUmShareListener()).share()
        }

        /**
         * Here content is the page URL passed to the UMWeb constructor.
         */
        private fun shareWeb(activity: Activity, content: String, title: String, description: String, thumb: Bitmap): UMWeb {
            val image = UMImage(activity, thumb)
            //构造一个分享网页
            val web = UMWeb(content)
            web.title = title //标题
            web.description = description //描述
            web.setThumb(image)  //缩略图
            return web
        }
    }
}
