/*
 * Loads a paged video list for VideoSquareFragment through HomeModel. The request runs through the
 * fragment's refresh and status-view transformers, delivers result.data and sets load-more from
 * result.has.
 */
package com.obtalix.easytuoke.home.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.VideoList
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.home.fragment.VideoSquareFragment
import com.obtalix.easytuoke.home.model.HomeModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class VideoSquareListPresenter : BasePresenter<VideoSquareFragment, HomeModel>() {

    fun getVideoList(params: Map<String, Any>) {
        model.getVideoList(params)
            .compose(NetTransformer())
            .compose(view.smartRefreshTransformer)
            .compose(view.multipleStatusViewTransformer)
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<VideoList>() {
                override fun onSuccess(result: VideoList) {
                    view.getVideoList(result.data)
                    // view.view is the fragment's root view. The !! throws a NullPointerException
                    // if it is null when the response arrives, so this lookup relies on the
                    // fragment still having its view. has = false disables further paging.
                    view.view!!.findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(result.has)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }
}
