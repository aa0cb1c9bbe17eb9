/*
 * Thin data layer for the store-opening screens. Each method forwards straight to the shared
 * Retrofit service from RetrofitManager and returns its Observable without subscribing, so no
 * request runs until a presenter subscribes. It keeps no state, and every result arrives wrapped
 * in HttpResult.
 */
package com.obtalix.easytuoke.mine.openStore.model

import com.gartetix.lib_base.bean.HttpResult
import com.gartetix.lib_base.bean.MallCategoryBean
import com.gartetix.lib_base.bean.ShopApplyStatusBean
import com.gartetix.lib_base.bean.UpLoadImageBean
import com.gartetix.lib_base.bean.UploadImagesBean
import com.gartetix.lib_base.net.RetrofitManager
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody

class OpenShopModel {

    fun getMallCategory(): Observable<HttpResult<List<MallCategoryBean>>> {
        return RetrofitManager.getService().getMallCategory()
    }

    fun postMallApply(params: Map<String, Any>): Observable<HttpResult<Boolean>> {
        return RetrofitManager.getService().postMallApply(params)
    }

    fun getMallApply(): Observable<HttpResult<ShopApplyStatusBean>> {
        return RetrofitManager.getService().getMallApply()
    }

    //上传图片接口
    fun uploader(
        type: String
    ): Observable<HttpResult<UpLoadImageBean>> {
        // This overload sends only the type, with no file part. The presenters pass its
        // UpLoadImageBean to getUploaderPath, while the multipart overload below carries the image
        // itself.
        return RetrofitManager.getService().uploader(
            type
        )
    }

    //文件上传接口
    fun uploader(
        map: MutableMap<String, RequestBody>, file: MultipartBody.Part
    ): Observable<HttpResult<UploadImagesBean>> {
        return RetrofitManager.getService().uploader(
            map, file
        )
    }

}
