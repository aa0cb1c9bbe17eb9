/*
 * Runs the three network requests of the source list screen through HomeModel and hands each
 * successful result to the matching method of SourceFragment, while failures only show the message
 * as a toast. The list request also composes the fragment's refresh and status-view transformers
 * and then sets whether load-more stays available. The two delete requests use only the network
 * transformer and bindUntilOnDestroyEvent.
 */
package com.obtalix.easytuoke.source

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.SourceRegulateBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.home.model.HomeModel
import kotlinx.android.synthetic.main.fragment_source.*

class SourcePresenter : BasePresenter<SourceFragment, HomeModel>() {

    /**
     * 获取资源调控信息
     */
    fun getSearchSourceRegulate(params: Map<String, Any>) {
        // Transformers apply in this order: NetTransformer first, then the two built on the
        // fragment's views, then bindUntilOnDestroyEvent last.
        model.getSearchSourceRegulate(params)
            .compose(NetTransformer())
            .compose(view.getSmartRefreshTransformer())
            .compose(view.getMultipleStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<SourceRegulateBean>() {
                override fun onSuccess(result: SourceRegulateBean) {
                    // view.smartRefresh comes from the synthetic import of fragment_source, so
                    // this line needs the fragment's view to exist when the response arrives.
                    view.getSearchSourceRegulate(result.data)
                    // Load-more stays enabled only while has is true for the latest page.
                    view.smartRefresh.setEnableLoadMore(result.has)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * 批量删除
     */
    fun getBatchDelete() {
        model.getBatchDelete()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                override fun onSuccess(result: Boolean) {
                    // The fragment shows a toast and reloads from page 1 whatever the Boolean
                    // value is.
                    view.getBatchDelete(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * 删除
     */
    fun getSearchDelete(params: Map<String, Any>) {
        model.getSearchDelete(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                override fun onSuccess(result: Boolean) {
                    // The fragment removes the row recorded in itemPosition and shows success
                    // whatever the Boolean value is.
                    view.getSearchDelete(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }
}
