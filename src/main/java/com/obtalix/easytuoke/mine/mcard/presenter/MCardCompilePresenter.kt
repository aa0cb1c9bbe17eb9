/*
 * Drives the card-editing screen. Each method takes an Observable from MCardModel, passes it
 * through NetTransformer, and binds it to the activity's destroy event so the subscription ends
 * with the screen. It then subscribes with an RxSubscribe. Successful payloads go to a matching
 * callback on MineCompileMcardActivity, while every failure message is shown as a short toast and
 * nothing reaches the view. The view and model fields come from BasePresenter.
 */
package com.obtalix.easytuoke.mine.mcard.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.HttpResult
import com.gartetix.lib_base.bean.MCardBean
import com.gartetix.lib_base.bean.UpLoadImageBean
import com.gartetix.lib_base.bean.UploadImagesBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.RequestBodyUtils
import com.obtalix.easytuoke.mine.mcard.MineCompileMcardActivity
import com.obtalix.easytuoke.mine.mcard.model.MCardModel
import okhttp3.RequestBody
import java.io.File

class MCardCompilePresenter : BasePresenter<MineCompileMcardActivity, MCardModel>() {
    //获取我的名片
    fun getVisiting()
    {
        model.getVisiting()
            .compose(NetTransformer())
            .compose<HttpResult<MCardBean>>(bindUntilOnDestroyEvent<HttpResult<MCardBean>>())
            .subscribe(object :RxSubscribe<MCardBean>(){
                override fun onSuccess(result: MCardBean) {
                    view.getMCardSuccess(result)
                }
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    //保存我的名片
    fun postVisiting(params:Map<String,Any>)
    {
        model.postVisiting(params)
            .compose(NetTransformer())
            .compose<HttpResult<Boolean>>(bindUntilOnDestroyEvent<HttpResult<Boolean>>())
            .subscribe(object : RxSubscribe<Boolean>(){
                override fun onSuccess(result: Boolean) {
                    // The Boolean payload is not read; reaching onSuccess alone tells the view the
                    // save went through.
                    view.getPostVisitingSuccess()
                }
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * Builds a two-part upload: the image as a multipart part named "file" and the type string as
     * a text body under "type". Both go to MCardModel's multipart uploader, and the result goes to
     * the logo callback.
     */
    fun uploaderLogo(file: File,type:String){
        val filePart = RequestBodyUtils.filesImageToMultipartBodyPart("file",file)
        val mapType = RequestBodyUtils.convertToRequestBody(type)
        val map: MutableMap<String, RequestBody> = mutableMapOf()
        map.put("type", mapType)
        model.uploader(map,filePart)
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

    /**
     * Same request as uploaderLogo; only the view callback differs, so the screen can tell this
     * upload apart from a logo upload.
     */
    fun uploaderWXQrCode(file: File,type:String){
        val filePart = RequestBodyUtils.filesImageToMultipartBodyPart("file",file)
        val mapType = RequestBodyUtils.convertToRequestBody(type)
        val map: MutableMap<String, RequestBody> = mutableMapOf()
        map.put("type", mapType)
        model.uploader(map,filePart)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<UploadImagesBean>() {
                override fun onSuccess(result: UploadImagesBean) {
                    view.getUploaderWXQrCodeSuccess(result)
                }
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    //图片上传
    fun uploader(type:String)
    {
        // Requests upload path data for the given type through the single-argument uploader, not
        // the file itself; the view receives the UpLoadImageBean.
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
}
