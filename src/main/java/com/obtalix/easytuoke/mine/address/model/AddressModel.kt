/*
 * Wraps the Retrofit service from RetrofitManager for address fetch, add, edit and delete. Each
 * method returns the service's Observable untouched, leaving transformers and subscription to the
 * presenter.
 */
package com.obtalix.easytuoke.mine.address.model

import com.gartetix.lib_base.bean.AddressListBean
import com.gartetix.lib_base.bean.HttpResult
import com.gartetix.lib_base.net.RetrofitManager
import io.reactivex.Observable

class AddressModel {

    fun addressList(): Observable<HttpResult<List<AddressListBean>>> {
        return RetrofitManager.getService().addressList()
    }
    /**
     * The params map goes to the service as given; no keys are checked here.
     */
    fun addAddress(params: Map<String, Any>): Observable<HttpResult<Boolean>> {
        return RetrofitManager.getService().addAddress(params)
    }  
    fun editAddress(params: Map<String, Any>): Observable<HttpResult<Boolean>> {
        return RetrofitManager.getService().editAddress(params)
    }
    fun deleteAddress(params: Map<String, Any>): Observable<HttpResult<Boolean>> {
        return RetrofitManager.getService().deleteAddress(params)
    }
}
