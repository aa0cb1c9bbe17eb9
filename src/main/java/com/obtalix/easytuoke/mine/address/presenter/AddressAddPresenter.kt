/*
 * Sends add, edit and delete address requests from AddAddressActivity through AddressModel and
 * reports back to that activity. Each request runs the same chain: the model's Observable passes
 * through NetTransformer, then bindUntilOnDestroyEvent, then an RxSubscribe whose success branch
 * calls the view and whose failure branch shows the message as a short toast.
 */
package com.obtalix.easytuoke.mine.address.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.mine.address.AddAddressActivity
import com.obtalix.easytuoke.mine.address.model.AddressModel

/**
 * describe:添加
 **/
class AddressAddPresenter : BasePresenter<AddAddressActivity, AddressModel>() {

    fun addAddress(params: Map<String, Any>) {
        model.addAddress(params)
                .compose(NetTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<Boolean>() {
                    // The Boolean payload is not read, so any response that reaches onSuccess
                    // counts as saved.
                    override fun onSuccess(result: Boolean) {
                        view.getAddressSuccess()
                    }
                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }

    fun editAddress(params: Map<String, Any>) {
        model.editAddress(params)
                .compose(NetTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<Boolean>() {
                    // Shares getAddressSuccess with addAddress, so the activity gets the same
                    // callback for a new address and an edited one.
                    override fun onSuccess(result: Boolean) {
                        view.getAddressSuccess()
                    }
                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }

    fun deleteAddress(params: Map<String, Any>) {
        model.deleteAddress(params)
                .compose(NetTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<Boolean>() {
                    // Deletion reports through getDelSuccess instead.
                    override fun onSuccess(result: Boolean) {
                        view.getDelSuccess()
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }
}
