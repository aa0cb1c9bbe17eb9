/*
 * Collects user feedback and offers a route to the contact screen. The submit button checks
 * content, name and email in that order and sends them to FeedBackPresenter, which calls
 * getFeedBackSuccess on success. A second button opens ContactUsActivity. Both buttons use the
 * same 1000 ms click throttle, read and written on each button through getLastClickTime and
 * setLastClickTime.
 */
package com.obtalix.easytuoke.mine.setting

import android.os.Bundle
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.gartetix.lib_base.view.TitleView
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.mine.contact.ContactUsActivity
import com.obtalix.easytuoke.mine.presenter.FeedBackPresenter

class FeedBackActivity : BaseMvpActivity<FeedBackPresenter>() {
    /**
     * The view is set before returning so the presenter can call getFeedBackSuccess.
     */
    override fun getP(): FeedBackPresenter {
        val presenter = FeedBackPresenter()
        presenter.view = this@FeedBackActivity
        return presenter
    }

    override fun getLayoutId(): Int = R.layout.activity_mine_setting_feedback

    override fun initData(bundle: Bundle?) {}

    override fun initView(savedInstanceState: Bundle?) {}

    override fun addListener() {
        findViewById<TitleView>(R.id.rxTitle).setLeftFinish(this)
        val contactService = findViewById<TextView>(R.id.contactService)
        contactService.setOnClickListener {
            // Ignore repeated clicks within 1000 ms
            val currentTimeMillis = System.currentTimeMillis()
            // The same throttle as on submit: a second tap within 1000 ms of an accepted one does
            // not open another contact screen.
            if (currentTimeMillis - contactService.getLastClickTime() > 1000L || contactService is Checkable) {
                contactService.setLastClickTime(currentTimeMillis)
                startActivity(ContactUsActivity::class.java)
            }
        }

        val submit = findViewById<TextView>(R.id.submit)
        submit.setOnClickListener {
            // Ignore repeated clicks within 1000 ms
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - submit.getLastClickTime() > 1000L || submit is Checkable) {
                submit.setLastClickTime(currentTimeMillis)
                // Validation stops at the first empty field, so when all three are empty only the
                // content toast appears.
                val content = findViewById<EditText>(R.id.inputContent).text.toString()
                if (ObjectUtils.isEmpty(content)) {
                    ToastUtils.showShort("请输入反馈内容")
                    return@setOnClickListener
                }

                val name = findViewById<EditText>(R.id.inputName).text.toString()
                if (ObjectUtils.isEmpty(name)) {
                    ToastUtils.showShort("请输入您的称呼")
                    return@setOnClickListener
                }

                val email = findViewById<EditText>(R.id.inputEmail).text.toString()
                if (ObjectUtils.isEmpty(email)) {
                    ToastUtils.showShort("请输入您的邮箱")
                    return@setOnClickListener
                }

                // The value entered in the name field is sent under the key "nickname".
                val map: MutableMap<String, Any> = HashMap()
                map["content"] = content
                map["email"] = email
                map["nickname"] = name
                presenter.setFeedBack(map)
            }
        }

    }

    /**
     * Shows a toast only; unlike the password screen, this activity stays open, so the entered
     * text remains.
     */
    fun getFeedBackSuccess() {
        ToastUtils.showShort("提交成功")
    }


}
