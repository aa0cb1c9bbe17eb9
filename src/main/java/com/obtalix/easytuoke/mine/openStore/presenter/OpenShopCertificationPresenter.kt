/*
 * Presenter for the store certification screen. It uploads the two certification images and
 * submits the application form, each through OpenShopModel, with NetTransformer unwrapping
 * HttpResult and bindUntilOnDestroyEvent applied to the subscription. Success goes to a matching
 * MineOpenShopCertificationActivity callback, and failure only shows a short toast. The presenter
 * stores nothing between calls, so whatever postMallApply needs reaches it only through its params
 * map.
 */
package com.obtalix.easytuoke.mine.openStore.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.UpLoadImageBean
import com.gartetix.lib_base.bean.UploadImagesBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.RequestBodyUtils
import com.obtalix.easytuoke.mine.openStore.MineOpenShopCertificationActivity
import com.obtalix.easytuoke.mine.openStore.model.OpenShopModel
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

//商店认证
class OpenShopCertificationPresenter :
    BasePresenter<MineOpenShopCertificationActivity, OpenShopModel>() {

    fun postMallApply(params: Map<String, Any>) {
        // The Boolean payload is not read: view.postMallApply() runs on any successful response,
        // whether the value is true or false.
        model!!.postMallApply(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                override fun onSuccess(result: Boolean) {
                    view.postMallApply()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    //上传图片
    fun uploaderF(file: File, type: String) {
        // This builds one multipart request with the file under field "file" and the type under
        // key "type". uploaderZ sends the same shape and differs only in its callback.
        val part: MultipartBody.Part = RequestBodyUtils.filesImageToMultipartBodyPart("file", file)
        val requestFile = RequestBodyUtils.convertToRequestBody(type)
        val map = mutableMapOf<String, RequestBody>()
        map["type"] = requestFile
        model!!.uploader(map, part)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<UploadImagesBean>() {
                override fun onSuccess(result: UploadImagesBean) {
                    view.getUploaderFSuccess(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    //上传图片
    fun uploaderZ(file: File, type: String) {
        // This is identical to uploaderF except that success goes to getUploaderZSuccess, which
        // lets the activity tell which image finished.
        val part: MultipartBody.Part = RequestBodyUtils.filesImageToMultipartBodyPart("file", file)
        val requestFile = RequestBodyUtils.convertToRequestBody(type)
        val map = mutableMapOf<String, RequestBody>()
        map["type"] = requestFile
        model!!.uploader(map, part)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<UploadImagesBean>() {
                override fun onSuccess(result: UploadImagesBean) {
                    view.getUploaderZSuccess(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    //获取上传路径
    fun uploader(type: String) {
        // This requests with the type alone, sending no file, and passes the UpLoadImageBean to
        // getUploaderPath.
        model!!.uploader(type)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<UpLoadImageBean>() {
                override fun onSuccess(result: UpLoadImageBean) {
                    view.getUploaderPath(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

}
