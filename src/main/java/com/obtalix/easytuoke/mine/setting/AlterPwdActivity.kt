/*
 * Lets the user change the password. The confirm button checks the three fields locally and only
 * then hands them to AlterPwsPresenter, which calls back getAlterPwdSuccess when done. The checks
 * run in a fixed order: old password, then both new fields, then their match. The first check that
 * fails shows a toast and ends the click.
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
import com.obtalix.easytuoke.mine.presenter.AlterPwsPresenter

class AlterPwdActivity : BaseMvpActivity<AlterPwsPresenter>() {
    /**
     * Setting the view before returning is what lets the presenter reach getAlterPwdSuccess later.
     */
    override fun getP(): AlterPwsPresenter {
        val presenter = AlterPwsPresenter()
        presenter.view = this@AlterPwdActivity
        return presenter
    }

    override fun getLayoutId(): Int = R.layout.activity_mine_setting_alter_pwd

    override fun initData(bundle: Bundle?) {}

    override fun initView(savedInstanceState: Bundle?) {}

    override fun addListener() {
        findViewById<TitleView>(R.id.rxTitle).setLeftFinish(this)
        val confirm = findViewById<TextView>(R.id.confirm)
        confirm.setOnClickListener {
            // Ignore repeated clicks within 1000 ms
            val currentTimeMillis = System.currentTimeMillis()
            // A click passes only if more than 1000 ms have gone by since the last accepted one.
            // For example, a tap at 5000 after one at 4500 is dropped, while a tap at 5001 after
            // 4000 passes. Views implementing Checkable skip the time check.
            if (currentTimeMillis - confirm.getLastClickTime() > 1000L || confirm is Checkable) {
                // The time is stored before validation, so a click rejected for an empty field
                // still starts a new 1000 ms window.
                confirm.setLastClickTime(currentTimeMillis)
                val oldPwd = findViewById<EditText>(R.id.inputOldPwd).text.toString()
                if (ObjectUtils.isEmpty(oldPwd)) {
                    ToastUtils.showShort("请输入原密码")
                    return@setOnClickListener
                }
                val newPwd = findViewById<EditText>(R.id.inputNewPwd).text.toString()
                val confirmPwd = findViewById<EditText>(R.id.inputConfirmPwd).text.toString()
                if (ObjectUtils.isEmpty(newPwd) || ObjectUtils.isEmpty(confirmPwd)) {
                    ToastUtils.showShort("请输入新密码")
                    return@setOnClickListener
                }

                // The two entries are compared as whole strings, so "abc" and "abc " count as
                // different.
                if (!ObjectUtils.equals(newPwd, confirmPwd)) {
                    ToastUtils.showShort("两次密码输入不一致")
                    return@setOnClickListener
                }

                // Both new-password fields are sent under their own keys, even though they were
                // just checked to be equal.
                val map: MutableMap<String, Any> = HashMap()
                map["password"] = newPwd
                map["confirm_password"] = confirmPwd
                map["old_password"] = oldPwd
                presenter.setPassWd(map)
            }
        }
    }


    /**
     * Called by the presenter on success; it shows the toast and then closes the screen.
     */
    fun getAlterPwdSuccess() {
        ToastUtils.showShort("修改成功")
        finish()
    }

}
