/*
 * Wraps four store endpoints of the shared Retrofit service. Each one returns an RxJava Observable
 * of HttpResult that the presenters subscribe to, and no request is sent until a subscription is
 * made.
 */
package com.obtalix.easytuoke.store.model

import com.gartetix.lib_base.bean.HttpResult
import com.gartetix.lib_base.bean.MallIndexBean
import com.gartetix.lib_base.bean.MineStoreGoodsListBean
import com.gartetix.lib_base.bean.StoreGoodsListBean
import com.gartetix.lib_base.bean.StoreSimpleInfoBean
import com.gartetix.lib_base.net.RetrofitManager

import io.reactivex.Observable

class StoreModel {
    /**
     * 获取商城商品列表
     */
    fun getMallGoodsList(params: Map<String, Any?>) :Observable<HttpResult<StoreGoodsListBean>>{
        // The cast only changes the static type; the same map is handed to the service unchanged.
        return RetrofitManager.getService()
            .getMallGoodsList(params as Map<String, Any>)
    }

    /**
     * 获取他人商城商品列表
     */
    fun getMallStoreGoodsList(params: Map<String, Any?>) :Observable<HttpResult<MineStoreGoodsListBean>>{
        return RetrofitManager.getService()
            .getMallStoreGoodsList(params as Map<String, Any>)
    }

    /**
     * 获取商城首页
     */
    fun getMallIndex() :Observable<HttpResult<MallIndexBean>>{
        return RetrofitManager.getService()
            .getMallIndex()
    }

    /**
     * 获取其他商城信息
     */
    fun getSimpleStoreInfo(storeId: String):Observable<HttpResult<StoreSimpleInfoBean>>{
        // storeId is passed through as given; no check is made here for an empty value.
        return RetrofitManager.getService()
            .getStoreSimpleInfo(storeId)
    }
}
