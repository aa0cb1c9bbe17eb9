/*
 * Backs the demand-posting screen: it loads demand categories, uploads images and submits the new
 * demand. Every call goes through NetTransformer and the destroy binding, with no status-view or
 * refresh transformers, and every failure is only a toast. Results come back through separate
 * activity callbacks: getData for categories, getUploaderSuccess and getUploaderPath for the two
 * upload overloads, and addDemandSuccess for the submit.
 */
package com.obtalix.easytuoke.extension.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.DemandCategoryBean
import com.gartetix.lib_base.bean.UpLoadImageBean
import com.gartetix.lib_base.bean.UploadImagesBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.RequestBodyUtils
import com.obtalix.easytuoke.extension.HaveDemandActivity
import com.obtalix.easytuoke.extension.model.ExtensionModel
import java.io.File
import okhttp3.RequestBody

/**
 * 类描述： 有需求
 *
 */
class HaveDemandPresenter : BasePresenter<HaveDemandActivity, ExtensionModel>() {

    /**
     * 需求类目
     */
    fun category() {
        model.demandCategory()
                .compose(NetTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<List<DemandCategoryBean>>() {
                    override fun onSuccess(result: List<DemandCategoryBean>) {
                        view.getData(result)
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })

    }

    /*上传图片*/
    fun uploader(file: File, type: String) {
        // The file becomes a multipart part under the form field name "file", and type becomes a
        // separate RequestBody part.
        val part = RequestBodyUtils.filesImageToMultipartBodyPart("file", file)
        val body = RequestBodyUtils.convertToRequestBody(type)
        // The map key "type" is the form field name sent alongside the file part; the map holds
        // only that one entry.
        val map = mutableMapOf<String, RequestBody>()
        map["type"] = body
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
     * This overload sends just the type string, with no file, and yields an UpLoadImageBean to
     * getUploaderPath instead of an UploadImagesBean.
     */
    fun uploader(type: String) {
        model.uploader(type)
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

    fun addDemand(params: Map<String, Any>) {
        model.addDemand(params)
                .compose(NetTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<Boolean>() {
                    // result is ignored; any successful response counts as the demand being added.
                    override fun onSuccess(result: Boolean) {
                        view.addDemandSuccess()
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })

    }

}
