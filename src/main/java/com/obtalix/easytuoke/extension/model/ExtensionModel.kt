/*
 * Passes calls for the demand and supply endpoints straight to RetrofitManager.service and returns
 * each Observable as it is. No schedulers, mapping or error handling are added, so the caller
 * picks threads and reads HttpResult. Most methods come in demand/supply pairs: categories, own
 * paged lists, index paged lists, category-filtered lists, add, delete and detail. There are also
 * two uploader overloads. The class holds no state, so any instance behaves the same.
 */
package com.obtalix.easytuoke.extension.model

import com.gartetix.lib_base.bean.DemandCategoryBean
import com.gartetix.lib_base.bean.DemandSupplyBean
import com.gartetix.lib_base.bean.DemandSupplyMyList
import com.gartetix.lib_base.bean.Hot
import com.gartetix.lib_base.bean.HttpResult
import com.gartetix.lib_base.bean.UpLoadImageBean
import com.gartetix.lib_base.bean.UploadImagesBean
import com.gartetix.lib_base.net.RetrofitManager

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

class ExtensionModel {
    fun demand(): Observable<HttpResult<DemandSupplyBean>> {
        return RetrofitManager.service.demand()
    }

    fun supply(): Observable<HttpResult<DemandSupplyBean>> {
        return RetrofitManager.service.supply()
    }


    /**
     * The demand and supply category calls both yield a List of DemandCategoryBean, the type
     * ExtensionGridAdapter binds.
     */
    fun demandCategory(): Observable<HttpResult<List<DemandCategoryBean>>> {
        return RetrofitManager.service.demandCategory()
    }

    fun supplyCategory(): Observable<HttpResult<List<DemandCategoryBean>>> {
        return RetrofitManager.service.supplyCategory()
    }

    /**
     * Takes only a type string and yields UpLoadImageBean, unlike the multipart overload below.
     */
    fun uploader(type: String): Observable<HttpResult<UpLoadImageBean>> {
        return RetrofitManager.service.uploader(type)
    }


    /**
     * Sends the map's text parts together with one file part and yields UploadImagesBean.
     */
    fun uploader(map: Map<String, RequestBody>, file: MultipartBody.Part):
            Observable<HttpResult<UploadImagesBean>> {
        return RetrofitManager.service.uploader(map, file)
    }


    /**
     * page is forwarded without checks. The caller decides the first page number and when to stop
     * paging, based on the DemandSupplyMyList it gets back.
     */
    fun demandMyLists(page: Int): Observable<HttpResult<DemandSupplyMyList>> {
        return RetrofitManager.service.demandMyLists(page)
    }

    fun demandIndexLists(page: Int): Observable<HttpResult<DemandSupplyMyList>> {
        return RetrofitManager.service.demandIndexLists(page)
    }

    fun supplyMyLists(page: Int): Observable<HttpResult<DemandSupplyMyList>> {
        return RetrofitManager.service.supplyMyLists(page)
    }

    fun supplyIndexLists(page: Int): Observable<HttpResult<DemandSupplyMyList>> {
        return RetrofitManager.service.supplyIndexLists(page)
    }

    /**
     * The params keys and values are passed on as they are. Nothing here checks them, and the same
     * holds for every Map-taking method below.
     */
    fun demandCategoryLists(params: Map<String, Any>): Observable<HttpResult<DemandSupplyMyList>> {
        return RetrofitManager.service.demandCategoryLists(params)
    }

    fun supplyCategoryLists(params: Map<String, Any>): Observable<HttpResult<DemandSupplyMyList>> {
        return RetrofitManager.service.supplyCategoryLists(params)
    }

    /**
     * Add and delete calls report their outcome only as the Boolean inside HttpResult.
     */
    fun addDemand(params: Map<String, Any>): Observable<HttpResult<Boolean>> {
        return RetrofitManager.service.addDemand(params)
    }

    fun addSupply(params: Map<String, Any>): Observable<HttpResult<Boolean>> {
        return RetrofitManager.service.addSupply(params)
    }

    fun demandDel(params: Map<String, Any>): Observable<HttpResult<Boolean>> {
        return RetrofitManager.service.demandDel(params)
    }

    fun supplyDel(params: Map<String, Any>): Observable<HttpResult<Boolean>> {
        return RetrofitManager.service.supplyDel(params)
    }


    /**
     * Detail calls return a single Hot, the same type the list adapters bind.
     */
    fun demandDetail(params: Map<String, Any>): Observable<HttpResult<Hot>> {
        return RetrofitManager.service.demandDetail(params)
    }

    fun supplyDetail(params: Map<String, Any>): Observable<HttpResult<Hot>> {
        return RetrofitManager.service.supplyDetail(params)
    }

}
