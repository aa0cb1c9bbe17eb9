/*
 * Backs TikTokDrainageActivity with two HomeModel requests: getDouYinIndex loads a list of
 * DouYinBean with no parameters, and getDouyinDetail sends a parameter map and receives a plain
 * String. Both apply NetTransformer and then bindUntilOnDestroyEvent. Each forwards the result to
 * the matching view method and shows a short toast on failure.
 */
package com.obtalix.easytuoke.home.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.DouYinBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.home.model.HomeModel
import com.obtalix.easytuoke.home.tikTok.TikTokDrainageActivity

/**
 *    desc   : 抖音引流P
 */

class DouYinPresenter : BasePresenter<TikTokDrainageActivity, HomeModel>() {
    //获取抖音引流详情
    fun getDouYinIndex(){
        getModel()!!.getDouYinIndex()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object :RxSubscribe<List<DouYinBean>>(){
                override fun onSuccess(result: List<DouYinBean>) {
                    (view as TikTokDrainageActivity).getDouYinIndex(result!!)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }
    //获取话术详情
    fun getDouyinDetail(params : MutableMap<String, Any>){
        getModel()!!.getDouyinDetail(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object :RxSubscribe<String>(){
                override fun onSuccess(result: String) {
                    // The detail arrives as a raw String and is passed on as is, with no parsing
                    // in this presenter.
                    view!!.getDouyinDetail(result!!)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

}
