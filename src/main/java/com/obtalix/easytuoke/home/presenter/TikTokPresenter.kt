/*
 * Sends a video digg request for TikTok2Activity through HomeModel and tells the activity once it
 * succeeds. A failure shows only a toast.
 */
package com.obtalix.easytuoke.home.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.home.model.HomeModel
import com.obtalix.easytuoke.home.video.TikTok2Activity

class TikTokPresenter : BasePresenter<TikTok2Activity, HomeModel>() {

    fun getVideoDigg(params: Map<String, Any>) {
        model.getVideoDigg(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                override fun onSuccess(result: Boolean) {
                    // The Boolean result is ignored, so any success, true or false, triggers
                    // view.getVideoDigg().
                    view.getVideoDigg()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

}
