/*
 * A bottom sheet for choosing between two payment methods and confirming. The two check boxes are
 * kept mutually exclusive by their listeners, and payType records the one last checked (1 or 2,
 * starting at 1 with the first box checked in onCreate). The confirm button, throttled through the
 * lastClickTime extension, passes payType to callBackDataListener and then dismisses the sheet.
 */
package com.obtalix.easytuoke.mine.vip

import android.content.Context
import android.view.View
import android.widget.Checkable

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.callback.CallBackDataListener
import com.gartetix.lib_base.utils.lastClickTime
import com.obtalix.easytuoke.R
import com.lxj.xpopup.core.BottomPopupView

import kotlinx.android.synthetic.main.popup_pay.view.*

class PayPopup : BottomPopupView {

    // Receives the chosen payType when the user confirms.
    public var callBackDataListener: CallBackDataListener<Int>

    private var payType = 1 //1 微信 2 支付宝

    constructor(context: Context, callBackDataListener: CallBackDataListener<Int>) : super(context) {
        this.callBackDataListener = callBackDataListener
    }

    override fun onCreate() {
        super.onCreate()

        vipWXPayCheckBox.isChecked = true
        // Setting the other box fires that box's listener, which writes this box's current value
        // back; the state does not change, so the chain stops. For example, checking box 2 sets
        // payType 2 and unchecks box 1.
        vipWXPayCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) payType = 1
            vipZFBPayCheckBox.isChecked = !isChecked
        }
        vipZFBPayCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) payType = 2
            vipWXPayCheckBox.isChecked = !isChecked
        }


        vipOpenBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val currentTimeMillis = System.currentTimeMillis()
                // ignore repeated clicks within one second
                if (currentTimeMillis - vipOpenBtn.lastClickTime > 1000 || vipOpenBtn is Checkable) {
                    vipOpenBtn.lastClickTime = currentTimeMillis
                    if (payType == 0) {
                        ToastUtils.showShort("请选择支付方式")
                    } else {
                        // The listener is called before dismiss().
                        callBackDataListener.onListener(payType)
                        dismiss()
                    }
                }
            }
        })
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_pay
    }
}
