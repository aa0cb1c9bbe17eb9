/*
 * Loads pages of locked customers for CloudLockGuestFragment. getLockCustomerList forwards the
 * parameter map to HomeModel and runs it through NetTransformer, the fragment's
 * smartRefreshTransformer and multipleStatusViewTransformer, and bindUntilOnDestroyEvent. It then
 * passes result.data to the fragment and uses result.has to switch load more.
 */
package com.obtalix.easytuoke.home.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.LockCustomerBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.home.fragment.CloudLockGuestFragment
import com.obtalix.easytuoke.home.model.HomeModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 *    desc   : 云锁客Fragment-P
 */

class CloudLockGuestPresenter : BasePresenter<CloudLockGuestFragment, HomeModel>() {

    //获取锁客列表
    fun getLockCustomerList(params : MutableMap<String, Any>) {
        model!!.getLockCustomerList(params)
            .compose(NetTransformer())
            .compose(view!!.smartRefreshTransformer)
            .compose(view!!.multipleStatusViewTransformer)
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<LockCustomerBean>() {
                override fun onSuccess(result: LockCustomerBean) {
                    view!!.getLockCustomerList(result.data)
                    // The lookup goes through the fragment's root view (Fragment.getView), which
                    // is null before onCreateView and after onDestroyView, so the second !! throws
                    // if a response arrives outside that span.
                    view!!.view!!.findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(result.has)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }
}
