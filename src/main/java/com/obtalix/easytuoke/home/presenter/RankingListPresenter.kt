/*
 * Loads a ranking screen for CityTookenActivity through HomeModel as two requests: a top list and
 * a paged normal list. Each request runs the model's observable through NetTransformer and then
 * bindUntilOnDestroyEvent, and hands the result to the activity. A failure only shows a short
 * toast with the message. Only the normal list also goes through the activity's refresh and
 * status-view transformers, so only it drives those views.
 */
package com.obtalix.easytuoke.home.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.CityTookenNormalListBean
import com.gartetix.lib_base.bean.CityTookenTopListBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.home.cityTalk.CityTookenActivity
import com.obtalix.easytuoke.home.model.HomeModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class RankingListPresenter : BasePresenter<CityTookenActivity, HomeModel>() {

    /**
     * 龙虎榜top列表
     */
    fun getExpandRankTop(params: Map<String, Any>) {
        model.getExpandRankTop(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<List<CityTookenTopListBean>>() {
                override fun onSuccess(result: List<CityTookenTopListBean>) {
                    view.getExpandRankTop(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * 龙虎榜普通列表
     */
    fun getExpandRankNormal(params: Map<String, Any>) {
        // The transformers are composed in order, with bindUntilOnDestroyEvent last so that it
        // wraps the whole chain above it, the view transformers included.
        model.getExpandRankNormal(params)
            .compose(NetTransformer())
            .compose(view.smartRefreshTransformer)
            .compose(view.multipleStatusViewTransformer)
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<CityTookenNormalListBean>() {
                override fun onSuccess(result: CityTookenNormalListBean) {
                    // result.data goes to the activity before the load-more flag is set, so the
                    // rows are on screen before paging is switched on or off.
                    view.getExpandRankNormal(result.data)
                    // Load-more follows result.has. When has is false, pull-up paging is disabled
                    // and no further page can be requested. The activity's layout must contain a
                    // SmartRefreshLayout with the id smartRefresh.
                    view.findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(result.has)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

}
