/*
 * Lets the user send one chosen text-message template to a list of phone numbers passed in the
 * start bundle. initData decodes the numbers and asks the presenter for the explanation text and
 * the remaining-message count, which come back through noteTemplaExplainBean and getMessageIndex.
 * The template's text and its ID arrive as two separate RefreshInfoEvents, posted by
 * GroupHelperTemplateActivity when a row is picked. The send button then passes the stored ID and
 * the numbers, re-encoded as JSON, to the presenter, and a successful send comes back through
 * getSendMsgTemplate.
 */
package com.obtalix.easytuoke.home.groupHelper

import android.os.Bundle
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.bean.GroupHelperHomeBean
import com.gartetix.lib_base.bean.NoteTemplaExplainBean
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.utils.singleClick
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.home.presenter.GroupHelperSourcePresenter
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_group_source_helper.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupHelperSourceActivity : BaseMvpActivity<GroupHelperSourcePresenter>() {
    private var surplus: Long = 0

    /**
     * Stays -1 until a GroupHelperTemplateID event supplies a real template ID.
     */
    private var template_id = -1

    /**
     * Stays empty unless the bundle carries a non-empty "Mass" JSON array; with no numbers the
     * send still goes out with "[]" as the mobile value.
     */
    private var phoneList = listOf<String>()

    override fun getLayoutId(): Int {
        return R.layout.activity_group_source_helper
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData(bundle: Bundle?) {
        bundle?.let {
            val mass = it.getString("Mass")
            if (ObjectUtils.isNotEmpty(mass)) {
                // The TypeToken keeps the list's element type for Gson, so a JSON array of strings
                // comes back as a list of strings.
                val type = object : TypeToken<MutableList<String?>?>() {}.type
                phoneList = GsonUtils.fromJson(mass, type)
            }
        }
        val hashMap = hashMapOf<String, Any>()
        hashMap["type"] = "message"
        presenter.getNoteTemplaExplain(hashMap)
        presenter.getMessageIndex()
    }

    override fun addListener() {
        rxTitle.setLeftFinish(this)
        groupHelperTemplate.singleClick {
            startActivity(GroupHelperTemplateActivity::class.java)
        }
        startMass.singleClick {
            // Only the shown template text is checked, so a template has to be picked on the
            // template screen before a send is made.
            if (ObjectUtils.isEmpty(templateContentTv.text)) {
                ToastUtils.showShort("请选择短信模板")
                return@singleClick
            }
            val hashMap = hashMapOf<String, Any>()
            hashMap["template_id"] = template_id
            hashMap["mobile"] = GsonUtils.toJson(phoneList)
            presenter.getSendMsgTemplate(hashMap)

        }
    }

    fun noteTemplaExplainBean(result: NoteTemplaExplainBean) {
        explainTitle.text = result.desc
        explainContent.text = result.bottom
    }

    fun getMessageIndex(result: GroupHelperHomeBean) {
        surplus = result.surplus
        groupHelperResidueNumber.text = "剩余短信条数：" + result.surplus
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPersonalSuccess(event: RefreshInfoEvent) {
        // Events of any other type are ignored; each cast matches its event type, a String for the
        // template text and an Int for the ID.
        when {
            ObjectUtils.equals(event.type, "GroupHelperTemplate") -> {
                templateContentTv.text = (event.data as String)
                // Counts the characters of the template text, so a 12-character template shows 12.
                groupHelperTextNum.text = "文字：" + (event.data as String).length
            }
            ObjectUtils.equals(event.type, "GroupHelperTemplateID") -> {
                template_id = (event.data as Int)
            }
        }
    }

    fun getSendMsgTemplate() {
        ToastUtils.showShort("发送成功")
    }

    override fun getP(): GroupHelperSourcePresenter {
        val presenter = GroupHelperSourcePresenter()
        presenter.setView(this)
        return presenter
    }

    override fun useEventBus(): Boolean {
        return true
    }
}
