/*
 * Backs RankingActivity with four HomeModel calls: fetching the ranking details, posting a ranking
 * application, uploading an image file and fetching an upload path for a type. Every call is
 * composed with NetTransformer and bindUntilOnDestroyEvent, and a success reaches one activity
 * callback. A failure only shows a toast. The two uploader overloads differ only by their
 * parameters, so the file-and-type form does the multipart upload and the type-only form asks for
 * a path.
 */
package com.obtalix.easytuoke.home.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.RankingBean
import com.gartetix.lib_base.bean.UpLoadImageBean
import com.gartetix.lib_base.bean.UploadImagesBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.RequestBodyUtils
import com.obtalix.easytuoke.home.cityTalk.RankingActivity
import com.obtalix.easytuoke.home.model.HomeModel
import okhttp3.RequestBody
import java.io.File
import java.util.LinkedHashMap

class RankingPresenter : BasePresenter<RankingActivity, HomeModel>() {

    /**
     * 龙虎榜详情
     */
    fun getRanking() {
        model.getRanking()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<RankingBean>() {
                override fun onSuccess(result: RankingBean) {
                    view.getRanking(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * 龙虎榜申请打榜
     */
    fun postRanking(params: Map<String, Any>) {
        model.postRanking(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                // The Boolean value is not inspected. Any success, true or false, calls
                // view.postRanking() with no argument.
                override fun onSuccess(result: Boolean) {
                    view.postRanking()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * Uploads one file as multipart form data, together with a type field. On success, the
     * returned UploadImagesBean goes to view.getUploaderSuccess.
     */
    fun uploader(file: File, type: String) {
        // LinkedHashMap keeps insertion order, so the text fields are sent in the order they are
        // put in. Here there is only "type".
        val map = LinkedHashMap<String, RequestBody>()

        // The file goes in as a part under the form name "file".
        val part =
            RequestBodyUtils.filesImageToMultipartBodyPart("file", file)
        // type is wrapped as a RequestBody so that it travels as a plain form field next to the
        // file part.
        val stringRoleTypeBody = RequestBodyUtils.convertToRequestBody(type)
        map["type"] = stringRoleTypeBody

        model.uploader(map, part)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<UploadImagesBean>() {
                override fun onSuccess(result: UploadImagesBean) {
                    view.getUploaderSuccess(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * 获取上传图片的路径Path
     */
    fun uploader(type: String) {
        model.uploader(type)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<UpLoadImageBean>() {
                override fun onSuccess(result: UpLoadImageBean) {
                    // This overload sends no file. It only asks the model for an upload path for
                    // the given type and passes the UpLoadImageBean to the activity.
                    view.getUploaderPath(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }
}
