/*
 * Loads the address list and deletes addresses for MineAddressListActivity through AddressModel.
 * The list request is also composed with the activity's own multipleStatusViewTransformer and
 * smartRefreshTransformer, and its result goes to getAddressList. Deletion only reports
 * getDelSuccess back. Failures in both show the message as a short toast.
 */
package com.obtalix.easytuoke.mine.address.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.AddressListBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.mine.address.MineAddressListActivity
import com.obtalix.easytuoke.mine.address.model.AddressModel

/**
 * describe:地址管理
 **/
class AddressListPresenter : BasePresenter<MineAddressListActivity, AddressModel>() {

    fun addressList() {
        model.addressList()
                .compose(NetTransformer())
                .compose(view.multipleStatusViewTransformer)
                .compose(view.smartRefreshTransformer)
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<List<AddressListBean>>() {
                    override fun onSuccess(result: List<AddressListBean>) {
                        view.getAddressList(result)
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
                    override fun onSuccess(result: Boolean) {
                        view.getDelSuccess()
                    }
                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }
}
