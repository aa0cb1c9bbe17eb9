/*
 * Presenter for the store application screen. Each method builds a request through OpenShopModel,
 * applies NetTransformer so the subscriber gets the unwrapped payload instead of HttpResult, then
 * applies bindUntilOnDestroyEvent and hands success to a matching callback on
 * MineApplyOpenShopActivity. Every failure only shows a short toast with the message, so the
 * activity never gets a failure callback. uploaderLogo and uploaderLicense send identical requests
 * and differ only in which view callback receives the result, and that is how the activity tells
 * the two images apart.
 */
package com.obtalix.easytuoke.mine.openStore.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.MallCategoryBean
import com.gartetix.lib_base.bean.UpLoadImageBean
import com.gartetix.lib_base.bean.UploadImagesBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.RequestBodyUtils
import com.obtalix.easytuoke.mine.openStore.MineApplyOpenShopActivity
import com.obtalix.easytuoke.mine.openStore.model.OpenShopModel
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

//商店入驻
class OpenShopAppiyPresenter : BasePresenter<MineApplyOpenShopActivity, OpenShopModel>() {

    fun getMallCategory() {
        // model!! throws a NullPointerException if the model is still null when this runs, and the
        // same holds for every method here.
        model!!.getMallCategory()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<List<MallCategoryBean>>() {
                override fun onSuccess(result: List<MallCategoryBean>) {
                    view.getMallCategory(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    //上传图片
    fun uploaderLogo(file: File, type: String) {
        // The file is sent as form field "file" and the type as a separate text part under key
        // "type", so one call such as uploaderLogo(f, t) sends both in a single multipart request.
        val part: MultipartBody.Part = RequestBodyUtils.filesImageToMultipartBodyPart("file", file)
        val requestFile = RequestBodyUtils.convertToRequestBody(type)
        val map = mutableMapOf<String, RequestBody>()
        map["type"] = requestFile
        model!!.uploader(map, part)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<UploadImagesBean>() {
                override fun onSuccess(result: UploadImagesBean) {
                    view.getUploaderLogoSuccess(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    //上传图片
    fun uploaderLicense(file: File, type: String) {
        // This sends the same request as uploaderLogo, and only the success callback differs, so
        // the two uploads can run at once without their results being mixed up.
        val part: MultipartBody.Part = RequestBodyUtils.filesImageToMultipartBodyPart("file", file)
        val requestFile = RequestBodyUtils.convertToRequestBody(type)
        val map = mutableMapOf<String, RequestBody>()
        map["type"] = requestFile
        model!!.uploader(map, part)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<UploadImagesBean>() {
                override fun onSuccess(result: UploadImagesBean) {
                    view.getUploaderLicenseSuccess(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    //获取上传路径
    fun uploader(type: String) {
        // This requests with the type alone, sending no file, and passes the resulting
        // UpLoadImageBean to getUploaderPath.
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
