/*
 * Loads a page of help entries for HelpActivity and sets whether its list can load more. The
 * params map goes to MineModel.getIndexHelp, and the reply passes NetTransformer, the activity's
 * refresh and status-view transformers, and then lifecycle binding.
 */
package com.obtalix.easytuoke.mine.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.HelpBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.mine.HelpActivity
import com.obtalix.easytuoke.mine.model.MineModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class HelpPresenter : BasePresenter<HelpActivity, MineModel>() {
    fun getIndexHelp(params: Map<String, Any>) {
        // The activity supplies both of its own transformers, which ties its refresh layout and
        // status view into this request's stream.
        getModel()
            .getIndexHelp(params)
            .compose(NetTransformer())
            .compose(view.smartRefreshTransformer)
            .compose(view.multipleStatusViewTransformer)
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<HelpBean>() {
                override fun onSuccess(result: HelpBean) {
                    view.getIndexHelp(result.data)
                    // Load-more follows result.has: a value of true keeps paging on, and false
                    // turns it off.
                    view.findViewById<SmartRefreshLayout>(R.id.smartRefresh)
                        .setEnableLoadMore(result.has)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }
}
