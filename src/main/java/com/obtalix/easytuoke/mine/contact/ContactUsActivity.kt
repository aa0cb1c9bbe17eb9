/*
 * Shows the customer contact page. On start it asks ContactUsPresenter for contact data, which
 * arrives in getIndexCustomer and fills the title, notice and value text views. The copy and call
 * handlers read weChatNumber and servicePhone when clicked, so they act on whatever text those
 * views hold at that moment.
 */
package com.obtalix.easytuoke.mine.contact

import android.os.Bundle
import android.widget.TextView
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.ContactUsBean
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.gartetix.lib_base.utils.singleClick
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.mine.presenter.ContactUsPresenter
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import kotlinx.android.synthetic.main.activity_mine_contact_us.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ContactUsActivity : BaseMvpActivity<ContactUsPresenter>() {
    override fun initData(extras: Bundle?) {

        presenter.getIndexCustomer()
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun addListener() {
        rxTitle.setLeftFinish(this)

        /**
         * 点击做拷贝
         */
        readyCopy.singleClick {
            val vvv: TextView = it as TextView
            // Copies the displayed WeChat number under the clipboard label "Label" and confirms
            // with a toast.
            ClipboardUtils.copyText("Label",weChatNumber.text.toString())
            ToastUtils.showShort("复制成功")
        }

        /**
         * 点击做拨打电话
         */
        readyCall.singleClick {
            val vvv: TextView = it as TextView
            // The number is read from the view when the click happens, before the coroutine
            // starts.
            val phoneNo = servicePhone.text.toString()
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    // Suspends until the permissions in Common.permissionsCallPhone are resolved.
                    // PhoneUtils.call runs only if this returns without throwing
                    // InlineRequestPermissionException.
                    requestPermissionsForResult(
                        this@ContactUsActivity as RxAppCompatActivity,
                        *Common.permissionsCallPhone
                    )
                    PhoneUtils.call(
                        phoneNo
                    )
                } catch (e: InlineRequestPermissionException) {
                    // When the permission request throws, no call is placed and the toast asks the
                    // user to grant the phone permission.
                    ToastUtils.showShort("请同意拨打电话权限")
                }
            }
        }
    }


    /**
     * Maps the contacts, wechat and mobile sections of the bean onto three view groups.
     * weChatNumber and servicePhone get the values the copy and call handlers later use.
     */
    fun getIndexCustomer(result: ContactUsBean) {
        contacts.text = result.contacts.title
        contactsTv.text = result.contacts.text
        bigyoyoyo.text = result.wechat.title
        bigyoyoyoTv.text = result.wechat.notice
        weChatNumber.text = result.wechat.text
        serviceTel.text = result.mobile.title
        serviceTelTv.text = result.mobile.notice
        servicePhone.text = result.mobile.text
    }


    /**
     * Every call builds a new ContactUsPresenter bound to this activity.
     */
    override fun getP(): ContactUsPresenter {
            val presenter = ContactUsPresenter()
            presenter.view = this
            return presenter
        }

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_contact_us
    }
}
