/*
 * Lets the user write a new text message template or edit an existing one. initData fills the
 * editor from the launch bundle. The confirm click checks the trimmed text and sends it to the
 * presenter's add or edit request, depending on whether a positive template_id arrived.
 * postAddTemplate and postEditTemplate each show a toast, post a RefreshInfoEvent tagged
 * "AddGroupHelperTemplate" and close the screen.
 */
package com.obtalix.easytuoke.home.groupHelper

import android.os.Bundle
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.utils.singleClick
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.home.presenter.AddGroupHelperTemplatePresenter
import kotlinx.android.synthetic.main.activity_add_group_helper_template.*
import org.greenrobot.eventbus.EventBus

class AddGroupHelperTemplateActivity: BaseMvpActivity<AddGroupHelperTemplatePresenter>() {

    /**
     * Stays 0 unless the bundle supplies one, and 0 means a new template rather than an edit.
     */
    private var template_id =0

    override fun getP(): AddGroupHelperTemplatePresenter {
        val mPresenter = AddGroupHelperTemplatePresenter()
        mPresenter.setView(this)
        return mPresenter
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_add_group_helper_template
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData(bundle: Bundle?) {
        bundle?.let { it ->
            template_id =it.getInt("template_id", 0)
            val content = it.getString("content", "")
            addTemplateEdit.setText(content)
            // Puts the cursor after the prefilled text; with no bundle the field stays empty.
            addTemplateEdit.setSelection(content.length)
        }
    }

    override fun addListener() {
        rxTitle.setLeftFinish(this)

        addTemplateConfirm.singleClick {
            val content = addTemplateEdit.text.toString().trim()
            if (ObjectUtils.isEmpty(content)) {
                ToastUtils.showShort("请输入短信模板内容")
                return@singleClick
            }
            val map = HashMap<String, Any>()
            map["content"] = content
            // For example, template_id 7 sends {content, template_id=7} to postEditTemplate, while
            // 0 sends only content to postAddTemplate.
            if (template_id > 0) {
                map["template_id"] = template_id
                presenter.postEditTemplate(map)
            } else {
                presenter.postAddTemplate(map)
            }
        }
    }

    fun postAddTemplate() {
        ToastUtils.showShort("添加成功")
        // The data is empty, so listeners react to the type string alone.
        EventBus.getDefault().post(RefreshInfoEvent("AddGroupHelperTemplate",""))
        finish()
    }

    fun postEditTemplate() {
        ToastUtils.showShort("修改成功")
        EventBus.getDefault().post(RefreshInfoEvent("AddGroupHelperTemplate",""))
        finish()
    }
}
