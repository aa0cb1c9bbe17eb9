/*
 * Opens the image gallery through PictureSelectorUtils.selectPhoto from an Activity and passes the
 * picks to a CallBackDataListener. The single-pick method turns the first picked item into one
 * path string. It prefers the compressed file and, on API 29 and above, swaps a media content URI
 * for the library's androidQToPath value. The multi-pick method passes the whole list through
 * unchanged.
 */
package com.gartetix.lib_base.utils

import android.app.Activity
import android.os.Build
import android.text.TextUtils
import com.gartetix.lib_base.callback.CallBackDataListener
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener

/**
 * 图片选择工具
 * */
class PhotoSelectUtils {

    /**
     * @param context 当前页
     * @param callBack 返回路径
     * */
    companion object {

        /**
        * 单选图片 返回路径结果  压缩图优先     兼容androidQ
        * */
        fun getSinglePhotoPath(context: Activity, callBack: CallBackDataListener<String>) {
            // The arguments mean: false opens the gallery instead of the camera, 1 caps the
            // selection at one image, and null marks nothing as already chosen.
            PictureSelectorUtils.selectPhoto(context, false, 1, null, object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {

                    // A null result list produces no callback at all.
                    result?.let {
                        var path =
                            if (TextUtils.isEmpty(result[0].compressPath)) {
                                result[0].path
                            } else {
                                result[0].compressPath
                            }

                        if (Build.VERSION.SDK_INT >= 29) {
                            if (path.contains("content://media/external")) {
                                path = result[0].androidQToPath
                            }
                        }

                        callBack.onListener(path)
                    }
                }

                // Cancelling reports nothing back, so callBack is not invoked in that case.
                override fun onCancel() {
                }

            })
        }

        /**
        * 多选图片 返回数据
        * */
        fun getMultiplePhotoPath(context: Activity, maxNumber: Int, selectList: List<LocalMedia>?, callBack: CallBackDataListener<List<LocalMedia>>) {

            // maxNumber becomes the upper selection limit, and selectList is shown as already
            // chosen.
            PictureSelectorUtils.selectPhoto(context, false, maxNumber, selectList, object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    result?.let {
                        callBack.onListener(result)
                    }
                }

                override fun onCancel() {
                }

            })
        }
    }
}
