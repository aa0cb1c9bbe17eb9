/*
 * Drives the personal-info screen by turning each user action into one MineModel request and
 * handing the result back to PersonalActivity. Every method follows the same path: call the model,
 * compose NetTransformer and then bindUntilOnDestroyEvent, and subscribe with an RxSubscribe. On
 * success the typed result goes to a matching view callback; on failure the message is only shown
 * as a short toast. No state is kept between calls, so requests may be issued in any order; view
 * and model come from BasePresenter.
 */
package com.obtalix.easytuoke.mine.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.MineBean
import com.gartetix.lib_base.bean.UpLoadImageBean
import com.gartetix.lib_base.bean.UploadImagesBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.RequestBodyUtils
import com.obtalix.easytuoke.mine.model.MineModel
import com.obtalix.easytuoke.mine.setting.PersonalActivity
import okhttp3.RequestBody
import java.io.File

class PersonalPresenter : BasePresenter<PersonalActivity, MineModel>() {

    fun personalCenter() {
        model.personalCenter().compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent()).subscribe(object : RxSubscribe<MineBean>() {
                override fun onSuccess(result: MineBean) {
                    view.getCenterIndex(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }

    /**
     * Sends a file plus a "type" form field as a multipart upload: the file goes in the part named
     * "file", and the type text is wrapped as its own RequestBody.
     */
    fun uploader(file: File, type: String) {
        val part = RequestBodyUtils.filesImageToMultipartBodyPart("file", file)
        val requestBody = RequestBodyUtils.convertToRequestBody(type)
        // The model takes extra form fields as a map from field name to body, so the type string
        // is placed under the key "type".
        val map: MutableMap<String, RequestBody> = LinkedHashMap()
        map["type"] = requestBody
        model.uploader(map, part)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent()).subscribe(object : RxSubscribe<UploadImagesBean>() {
                override fun onSuccess(result: UploadImagesBean) {
                    view.getUploaderSuccess(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }

    /**
     * This overload takes only the type string. It delivers an UpLoadImageBean to getUploaderPath,
     * not the UploadImagesBean that the file overload sends to getUploaderSuccess.
     */
    fun uploader(type: String) {
        model.uploader(type).compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent()).subscribe(object : RxSubscribe<UpLoadImageBean>() {
                override fun onSuccess(result: UpLoadImageBean) {
                    view.getUploaderPath(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }


    fun setPersonal(params: Map<String,Any>){
        model.setPersonal(params).compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent()).subscribe(object : RxSubscribe<Boolean>(){
                // The Boolean result is not inspected; any success notifies the view with no
                // argument, even a false value.
                override fun onSuccess(result: Boolean) {
                    view.setSettingPersonal()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }



}
