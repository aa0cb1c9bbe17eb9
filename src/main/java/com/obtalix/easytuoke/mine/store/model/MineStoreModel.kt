/*
 * Data layer for the store screens. Each method passes its arguments unchanged to the Retrofit
 * service from RetrofitManager.getService() and returns that Observable without subscribing, so a
 * request goes out only when a caller subscribes. The class keeps no state. It covers image
 * upload, adding and changing goods, goods and store details, placing orders, addresses, store
 * orders, shipping and confirming.
 */
package com.obtalix.easytuoke.mine.store.model

import com.gartetix.lib_base.bean.AddressListBean
import com.gartetix.lib_base.bean.HttpResult
import com.gartetix.lib_base.bean.MallStoreOrderBean
import com.gartetix.lib_base.bean.MineStoreGoodsListBean
import com.gartetix.lib_base.bean.StoreGoodsDetailsBean
import com.gartetix.lib_base.bean.StoreSimpleInfoBean
import com.gartetix.lib_base.bean.UpLoadImageBean
import com.gartetix.lib_base.bean.UploadImagesBean
import com.gartetix.lib_base.net.RetrofitManager

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

class MineStoreModel {
    /**
     * This overload sends only a type string and returns an UpLoadImageBean.
     */
    fun uploader(type: String): Observable<HttpResult<UpLoadImageBean>> {
        return RetrofitManager.getService().uploader(type)
    }

    /**
     * This overload is a multipart upload: named text parts from the map plus one file part,
     * returning an UploadImagesBean.
     */
    fun uploader(
        map: Map<String, RequestBody>,
        file: MultipartBody.Part
    ): Observable<HttpResult<UploadImagesBean>> {
        return RetrofitManager.getService().uploader(map, file)

    }

    /**
     * The params keys are built by callers and passed as-is; the result is a Boolean wrapped in
     * HttpResult.
     */
    fun addMyGoods(params: Map<String, Any>): Observable<HttpResult<Boolean>> {
        return RetrofitManager.getService().addMyGoods(params)

    }

    fun editMyGoods(params: Map<String, Any>): Observable<HttpResult<Boolean>> {
        return RetrofitManager.getService().editMyGoods(params)

    }

    fun deleteMyGoods(params: Map<String, Any>): Observable<HttpResult<Boolean>> {
        return RetrofitManager.getService().deleteMyGoods(params)

    }

    /**
     * Paging here is by page number alone, with no other filter.
     */
    fun getMyGoodsList(page: Int): Observable<HttpResult<MineStoreGoodsListBean>> {
        return RetrofitManager.getService().getMyGoodsList(page)
    }

    fun getMallDetail(goods_id: Int): Observable<HttpResult<StoreGoodsDetailsBean>> {
        return RetrofitManager.getService().getMallDetail(goods_id)
    }

    fun getSimpleStoreInfo(store_id: String): Observable<HttpResult<StoreSimpleInfoBean>> {
        return RetrofitManager.getService().getStoreSimpleInfo(store_id)
    }

    fun postMallOrder(params: Map<String, Any>): Observable<HttpResult<Boolean>> {
        return RetrofitManager.getService().postMallOrder(params)
    }

    fun addressList(): Observable<HttpResult<List<AddressListBean>>> {
        return RetrofitManager.getService().addressList()
    }

    /**
     * PlacedOrderFragment's presenter path sends "type" and "page" in this map.
     */
    fun getMallStoreOrder(params: Map<String, Any>): Observable<HttpResult<MallStoreOrderBean>> {
        return RetrofitManager.getService().getMallStoreOrder(params)
    }

    /**
     * PlacedOrderFragment builds this map with the single key "order_id".
     */
    fun postMallShipped(params: Map<String, Any>): Observable<HttpResult<Boolean>> {
        return RetrofitManager.getService().postMallShipped(params)
    }

    /**
     * This takes a free-form params map like the shipping call and returns a Boolean wrapped in
     * HttpResult.
     */
    fun postMallConfirm(params: Map<String, Any>): Observable<HttpResult<Boolean>> {
        return RetrofitManager.getService().postMallConfirm(params)
    }

}
