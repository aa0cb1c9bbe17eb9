/*
 * Fetches the business categories for SearchBusinessActivity from HomeModel and hands the list to
 * the activity. A failure shows only a toast.
 */
package com.obtalix.easytuoke.home.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.BusinessCategoryBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.home.business.SearchBusinessActivity
import com.obtalix.easytuoke.home.model.HomeModel

class SearchBusinessPresenter : BasePresenter<SearchBusinessActivity, HomeModel>() {

    /**
     * 查询商家分类
     */
    fun getBusinessCategory() {
        model.getBusinessCategory()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<List<BusinessCategoryBean>>() {
                override fun onSuccess(result: List<BusinessCategoryBean>) {
                    // The list is passed through as received. An empty list also arrives here, not
                    // in onFail.
                    view.getBusinessCategory(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }
}
