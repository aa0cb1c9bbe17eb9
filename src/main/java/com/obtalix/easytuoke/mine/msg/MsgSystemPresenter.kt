/*
 * Requests one page of system messages from MineModel and hands the reply to MsgSystemActivity.
 * The data list goes to its getMsgIndex first, and then the has flag turns load-more on or off. A
 * failure only shows a toast.
 */
package com.obtalix.easytuoke.mine.msg

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.MessageInfoBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.mine.model.MineModel
import kotlinx.android.synthetic.main.activity_msg_system.*

class MsgSystemPresenter : BasePresenter<MsgSystemActivity, MineModel>() {

    fun getMsgIndex(params: Map<String, Any>) {

        // Before subscribing, the request is passed through the activity's status-view and refresh
        // transformers and bound to its destroy event.
        model.getMsgIndex(params).compose(NetTransformer())
            .compose(view.getMultipleStatusViewTransformer())
            .compose(view.getSmartRefreshTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<MessageInfoBean>() {

                override fun onSuccess(result: MessageInfoBean) {

                    view.getMsgIndex(result.data)
                    // This runs after the list update, so load-more is switched off as soon as a
                    // reply reports has as false.
                    view.smartRefresh.setEnableLoadMore(result.has)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }
}
