/*
 * Supplies the home fragment with its page data, a version check result, share reporting and the
 * user's VIP flag. Each request is a HomeModel stream composed with NetTransformer and then
 * bindUntilOnDestroyEvent, and homePage and getCheckVersion also pass through the fragment's
 * SmartRefresh transformer. The methods handle failure differently: homePage toasts the message,
 * getCheckVersion still calls the view with an empty CheckVersionBean, and getShareSuccess and
 * getIsVip ignore errors silently. getIsVip is the only method that writes state, storing the flag
 * in openVIP instead of calling the view.
 */
package com.obtalix.easytuoke.home.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.CheckVersionBean
import com.gartetix.lib_base.bean.HomeBean
import com.gartetix.lib_base.bean.VipBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.SPUtils
import com.obtalix.easytuoke.home.HomeFragment
import com.obtalix.easytuoke.home.model.HomeModel

/**
 * 类说明 : 首页数据
 */
class HomePresenter : BasePresenter<HomeFragment, HomeModel>() {
    /**
     * Backed by the SPUtils delegate under the key "openVIP" with default 0, so reads and writes
     * go through that delegate and not through a field on this presenter.
     */
    var openVIP: Int by SPUtils("openVIP", 0)

    fun homePage() {
        getModel().homePage()
            .compose(NetTransformer())
            .compose(getView().getSmartRefreshTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<HomeBean>() {
                public override fun onSuccess(result: HomeBean) {
                    getView().getHomeData(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    fun getCheckVersion(version: String) {
        getModel().getCheckVersion(version)
            .compose(NetTransformer())
            .compose(getView().getSmartRefreshTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<CheckVersionBean>() {
                public override fun onSuccess(result: CheckVersionBean) {
                    getView().getCheckVersionSuccess(result)
                }

                // The view callback runs on failure too, with a default-constructed bean, so the
                // fragment gets a callback on both paths; an empty bean is what it receives when
                // the check failed.
                override fun onFail(msg: String) {
                    getView().getCheckVersionSuccess(CheckVersionBean())
                }
            })
    }

    fun getShareSuccess(params: Map<String, Any>) {
        getModel().getShareSuccess(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                public override fun onSuccess(result: Boolean) {
                    getView().getShareSuccess()
                }

                // Left empty, so a failed share report produces no toast and no view call.
                override fun onFail(msg: String) {
                }
            })
    }

    fun getIsVip() {
        getModel().getIsVip()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<VipBean>() {
                public override fun onSuccess(result: VipBean) {
                    // Only vip.has is kept. Because onFail is empty, a failed request leaves the
                    // previously stored value in place.
                    openVIP = result.vip.has
                }

                override fun onFail(msg: String) {
                }
            })
    }
}
