/*
 * Loads filtered category lists for CategoryListActivity, with one method for demand and one for
 * supply. Each sends the caller's params map to the model and composes NetTransformer, the
 * activity's status-view and refresh transformers, and the destroy binding, in that order. It then
 * passes result.data to the activity and sets load-more from result.has.
 */
package com.obtalix.easytuoke.extension.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.DemandSupplyMyList
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.extension.CategoryListActivity
import com.obtalix.easytuoke.extension.model.ExtensionModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 类描述： 供求分类列表
 *
 */
class DemandSupplyCategoryListPresenter : BasePresenter<CategoryListActivity, ExtensionModel>() {

    /**
     * 供求列表
     */
    fun demandCategoryLists(params: Map<String, Any>) {
        // params go to the model as given; nothing here adds or checks paging keys.
        model.demandCategoryLists(params)
                .compose(NetTransformer())
                .compose(view.multipleStatusViewTransformer)
                .compose(view.smartRefreshTransformer)
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<DemandSupplyMyList>() {
                    override fun onSuccess(result: DemandSupplyMyList) {
                        view.getDemandCategoryListData(result.data)
                        // The view is looked up in the activity's layout on each success and used
                        // without a null check, so the layout must contain a SmartRefreshLayout
                        // with id smartRefresh. When result.has is false, load-more is turned off,
                        // for example after the last page.
                        view.findViewById<SmartRefreshLayout>(R.id.smartRefresh)
                                .setEnableLoadMore(result.has)
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })

    }

    /**
     * 供应列表
     */
    fun supplyCategoryLists(params: Map<String, Any>) {
        // Mirrors demandCategoryLists, differing only in the model call and in delivering to
        // getSupplyCategoryListData.
        model.supplyCategoryLists(params)
                .compose(NetTransformer())
                .compose(view.multipleStatusViewTransformer)
                .compose(view.smartRefreshTransformer)
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<DemandSupplyMyList>() {
                    override fun onSuccess(result: DemandSupplyMyList) {
                        view.getSupplyCategoryListData(result.data)
                        view.findViewById<SmartRefreshLayout>(R.id.smartRefresh)
                                .setEnableLoadMore(result.has)
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })

    }


}
