/*
 * Drives the add and edit goods activity: uploading images, requesting an upload path and
 * submitting new or changed goods. The two multipart upload methods build the same request, a file
 * part plus a one-entry map holding the type. They differ only in which activity callback receives
 * the UploadImagesBean. addMyGoods and editMyGoods share one success callback, and both call
 * dismissDialog on failure.
 */
package com.obtalix.easytuoke.mine.store.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.UpLoadImageBean
import com.gartetix.lib_base.bean.UploadImagesBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.RequestBodyUtils
import com.obtalix.easytuoke.mine.store.MineStoreAddGoodActivity
import com.obtalix.easytuoke.mine.store.model.MineStoreModel

import java.io.File

import okhttp3.RequestBody

class MineStoreAddGoodsPresenter: BasePresenter<MineStoreAddGoodActivity, MineStoreModel>(){
    //上传图片
    fun uploaderLogo(file: File, type: String){
        // The file part is built under the field name "file". The type string travels separately
        // as a RequestBody stored in the map under the key "type".
        val part = RequestBodyUtils.filesImageToMultipartBodyPart("file", file)
        val body = RequestBodyUtils.convertToRequestBody(type)
        var map = mutableMapOf<String, RequestBody>()
        map["type"] = body
        // The map and the part go to the model together, and the map carries only the type entry.
        model.uploader( map, part)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object :RxSubscribe<UploadImagesBean>(){
                override fun onSuccess(result: UploadImagesBean) {
                    view.getUploaderSuccess(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }
    /**
     * This builds the same request as uploaderLogo. Only the success callback differs: the result
     * goes to getUploaderDescSuccess instead of getUploaderSuccess.
     */
    fun uploaderLogo2(file: File, type: String){
        val part = RequestBodyUtils.filesImageToMultipartBodyPart("file", file)
        val body = RequestBodyUtils.convertToRequestBody(type)
        var map = mutableMapOf<String, RequestBody>()
        map["type"] = body
        model.uploader( map, part)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object :RxSubscribe<UploadImagesBean>(){
                override fun onSuccess(result: UploadImagesBean) {
                    view.getUploaderDescSuccess(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }


    /**
     * Calls model.uploader with only the type string and no file. The UpLoadImageBean it returns
     * is handed to getUploaderPath.
     */
    fun uploader(type: String){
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

    /**
     * Submits the caller's params as a new goods entry. On success the activity's addMyGoods runs,
     * and the Boolean value is not checked.
     */
    fun addMyGoods(params: Map<String, @JvmSuppressWildcards Any>){
        model.addMyGoods(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>(){
                override fun onSuccess(result: Boolean) {
                    view.addMyGoods()
                }

                // dismissDialog is called here only on failure. On success, closing the dialog is
                // left to the activity's addMyGoods.
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                    view.dismissDialog()
                }

            })

    }

    /**
     * 修改商城产品
     */

    fun editMyGoods(params: Map<String, @JvmSuppressWildcards Any>){
        // This is handled exactly like addMyGoods, including the shared addMyGoods success
        // callback, so the callback alone does not tell an edit from an add.
        model.editMyGoods(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object :RxSubscribe<Boolean>(){
                override fun onSuccess(result: Boolean) {
                    view.addMyGoods()
                }
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                    view.dismissDialog()
                }
            })
    }
}
