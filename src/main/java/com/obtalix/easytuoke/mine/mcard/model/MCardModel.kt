/*
 * Wraps the business-card network calls. Each method fetches the service from
 * RetrofitManager.getService() and returns its Observable unchanged, with no state kept here.
 * Presenters such as MCardCompilePresenter and MineShareMCardPresenter add the transformers,
 * lifecycle binding and subscription.
 */
package com.obtalix.easytuoke.mine.mcard.model

import com.gartetix.lib_base.bean.HttpResult
import com.gartetix.lib_base.bean.MCardBean
import com.gartetix.lib_base.bean.MCardCenterShareBean
import com.gartetix.lib_base.bean.MineStoreGoodsListBean
import com.gartetix.lib_base.bean.UpLoadImageBean
import com.gartetix.lib_base.bean.UploadImagesBean
import com.gartetix.lib_base.net.RetrofitManager
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * There are no fields, so one instance can serve many calls; every call looks the service up again
 * rather than caching it.
 */
class MCardModel {

    //获取我的名片
    fun getVisiting():Observable<HttpResult<MCardBean>>
    {
        return RetrofitManager.getService().getVisiting()
    }

    //保存我的名片
    fun postVisiting(params:Map<String,Any>):Observable<HttpResult<Boolean>>
    {
        return RetrofitManager.getService().postVisiting(params)
    }

    //图片上传路径
    fun uploader(type:String):Observable<HttpResult<UpLoadImageBean>>
    {
        return RetrofitManager.getService().uploader(type)
    }

    /**
     * 图片具体接口上传
     */
    fun uploader(map: Map<String, RequestBody>,file:MultipartBody.Part):Observable<HttpResult<UploadImagesBean>>
    {
        return RetrofitManager.getService().uploader(map,file)
    }

    //商城我的商品列表
    fun getMyGoodsList(page:Int):Observable<HttpResult<MineStoreGoodsListBean>>
    {
        return RetrofitManager.getService().getMyGoodsList(page)
    }

    //名片中心分享
    fun getCenterShare():Observable<HttpResult<MCardCenterShareBean>>
    {
        return RetrofitManager.getService().getCenterShare()
    }
}
