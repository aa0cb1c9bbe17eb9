/*
 * Feeds the card-sharing screen with the user's store goods and the card centre share data, both
 * taken from MCardModel. Results go to MineShareMCardActivity callbacks and failures become short
 * toasts. Each stream is bound to the activity's destroy event.
 */
package com.obtalix.easytuoke.mine.mcard.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.HttpResult
import com.gartetix.lib_base.bean.MCardCenterShareBean
import com.gartetix.lib_base.bean.MineStoreGoodsListBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.mine.mcard.MineShareMCardActivity
import com.obtalix.easytuoke.mine.mcard.model.MCardModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class MineShareMCardPresenter : BasePresenter<MineShareMCardActivity, MCardModel>() {

    //商城我的商品列表
    fun getMyGoodsList(page: Int) {
        model.getMyGoodsList(page)
            .compose(NetTransformer())
            .compose(view.getMultipleStatusViewTransformer())
            .compose(view.getSmartRefreshTransformer())
            .compose<HttpResult<MineStoreGoodsListBean>>(bindUntilOnDestroyEvent<HttpResult<MineStoreGoodsListBean>>())
            .subscribe(object : RxSubscribe<MineStoreGoodsListBean>() {
                override fun onSuccess(result: MineStoreGoodsListBean) {
                    view.getMyGoodsList(result)
                    // result.has sets whether pull-up loading stays enabled, so the list stops
                    // offering more pages once the server reports none; page numbering is left to
                    // the caller.
                    view.findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(result.has)
                }
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    //查看名片分享页面数据
    fun getCenterShare()
    {
        model.getCenterShare()
            .compose(NetTransformer())
            .compose<HttpResult<MCardCenterShareBean>>(bindUntilOnDestroyEvent<HttpResult<MCardCenterShareBean>>())
            .subscribe(object : RxSubscribe<MCardCenterShareBean>() {
                override fun onSuccess(result: MCardCenterShareBean) {
                    view.getCenterShare(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }
}
