/*
 * Loads the customer contact data for ContactUsActivity by calling MineModel.getIndexCustomer with
 * no parameters and passing the resulting ContactUsBean to the activity; a failed request only
 * shows the error message as a short toast and gives the activity no callback.
 */
package com.obtalix.easytuoke.mine.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.ContactUsBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.mine.contact.ContactUsActivity
import com.obtalix.easytuoke.mine.model.MineModel

class ContactUsPresenter : BasePresenter<ContactUsActivity, MineModel>() {
    /**
     * Each call starts a new request; nothing is cached here.
     */
    fun getIndexCustomer() {
        getModel()
            .getIndexCustomer()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<ContactUsBean>() {
                override fun onSuccess(result: ContactUsBean) {
                    view.getIndexCustomer(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }
}
