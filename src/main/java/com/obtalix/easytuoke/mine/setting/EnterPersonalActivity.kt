/*
 * Edits a single text value on behalf of another screen. The title, type and starting content
 * arrive in the bundle, and the confirmed text leaves through an EventBus EnterInfoEvent before
 * the activity finishes. The type is kept only to be echoed back in that event alongside the text.
 * No presenter is involved.
 */
package com.obtalix.easytuoke.mine.setting

import android.os.Bundle
import android.widget.EditText
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.event.EnterInfoEvent
import com.gartetix.lib_base.view.TitleView
import com.obtalix.easytuoke.R
import org.greenrobot.eventbus.EventBus

class EnterPersonalActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_enter_personal

    /**
     * Both fields stay "" when no bundle is given, and a bundle that lacks a key also yields "".
     */
    var type: String? = ""
    var content: String? = ""
    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData(bundle: Bundle?) {
        val title = bundle?.getString("title", "")
        bundle?.apply {
            type =this.getString("type","")
            content = this.getString("content","")
        }
        findViewById<TitleView>(R.id.rxTitle).setTitle(title)
        if(ObjectUtils.isNotEmpty(content)){
            findViewById<EditText>(R.id.enterPersonalEdit).setText(content)
            // Moves the cursor to the end of the prefilled text; the !! holds because content was
            // just found to be non-empty.
            findViewById<EditText>(R.id.enterPersonalEdit).setSelection(content!!.length)
        }
    }


    override fun addListener() {
        findViewById<TitleView>(R.id.rxTitle).setLeftFinish(this)
        // The right title button acts as the save action; empty input shows a toast and keeps the
        // screen open.
        findViewById<TitleView>(R.id.rxTitle).setRightOnClickListener {
            val enterStr = findViewById<EditText>(R.id.enterPersonalEdit).text.toString()
            if(ObjectUtils.isEmpty(enterStr)){
                ToastUtils.showShort("请输入信息")
                return@setRightOnClickListener
            }
            EventBus.getDefault().post(EnterInfoEvent(type,enterStr))
            finish()
        }

    }
}
