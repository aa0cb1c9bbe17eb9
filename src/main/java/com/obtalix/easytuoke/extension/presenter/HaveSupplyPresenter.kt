/*
 * Backs the supply-posting screen with the same shape as the demand presenter: it loads categories
 * from supplyCategory, offers two image-upload variants and submits through addSupply. Requests
 * compose NetTransformer and then only the destroy binding. Failures surface only as a toast, and
 * each result goes to its own HaveSupplyActivity callback.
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
import com.obtalix.easytuoke.extension.HaveSupplyActivity
import com.obtalix.easytuoke.extension.model.ExtensionModel
import java.io.File
import okhttp3.RequestBody

/**
 * 类描述： 有供应
 *
 */
class HaveSupplyPresenter : BasePresenter<HaveSupplyActivity, ExtensionModel>() {

    /**
     * 供应类目
     */
    fun category() {
        model.supplyCategory()
                .compose(NetTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<List<DemandCategoryBean>>() {
                    override fun onSuccess(result: List<DemandCategoryBean>) {
                        view.getData(result)
                    }

                    // A failed category load leaves the activity without a callback; only the
                    // toast is shown.
                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })

    }

    /*上传图片*/
    fun uploader(file: File, type: String) {
        // Builds a multipart request: the image as a part named "file" and the type string wrapped
        // as a RequestBody.
        val part = RequestBodyUtils.filesImageToMultipartBodyPart("file", file)
        val body = RequestBodyUtils.convertToRequestBody(type)
        val map = mutableMapOf<String, RequestBody>()
        // Only the "type" field accompanies the file part.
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
     * Calls the model's type-only upload, which returns an UpLoadImageBean delivered to
     * getUploaderPath rather than getUploaderSuccess.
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

    fun addSupply(params: Map<String, Any>) {
        model.addSupply(params)
                .compose(NetTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<Boolean>() {
                    // The Boolean from the server is not checked; reaching onSuccess alone
                    // triggers addSupplySuccess.
                    override fun onSuccess(result: Boolean) {
                        view.addSupplySuccess()
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })

    }


}
