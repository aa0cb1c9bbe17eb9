/*
 * Shows the user's text-message templates as a paged, pull-to-refresh list and lets them add,
 * edit, delete or pick one. getData asks the presenter for the current page, and the reply comes
 * back through getMessageTemplateList, which replaces the rows for page 1 and appends them for
 * later pages. page is the page being requested, while loadedPage is the last page that returned
 * rows. Picking a row posts the template text and then its ID as two RefreshInfoEvents and closes
 * the screen. An AddGroupHelperTemplate event, or deleting the last row, reloads from page 1.
 */
package com.obtalix.easytuoke.home.groupHelper

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.bean.MessageTemplateListBean
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.home.adapter.GroupHelperTemplateAdapter
import com.obtalix.easytuoke.home.presenter.GroupHelperTemplatePresenter
import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.activity_group_helper_template.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupHelperTemplateActivity : BaseMvpActivity<GroupHelperTemplatePresenter>() {

    private var page = 1

    // Last page whose rows were shown; load-more requests the page after it.
    private var loadedPage = 1

    private val groupHelperTemplateAdapter = GroupHelperTemplateAdapter()

    /**
     * Position of the row whose edit or delete button was tapped last; getDeleteTemplate removes
     * this row once the delete succeeds.
     */
    private var itemPosition = -1


    private val linearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_group_helper_template
    }


    override fun initView(savedInstanceState: Bundle?) {
        rv.layoutManager = linearLayoutManager
        rv.adapter = groupHelperTemplateAdapter
    }

    override fun initData(bundle: Bundle?) {
        getData()
    }

    override fun addListener() {
        rxTitle.setLeftFinish(this)
        smartRefresh.setOnRefreshListener {
            // A non-empty page-1 reply replaces the rows and sets loadedPage back to 1, so after
            // pages 1-3 were loaded and a refresh follows, the next load-more asks for page 2.
            page = 1
            getData()
        }
        smartRefresh.setOnLoadMoreListener {
            // An empty or failed reply leaves the list and loadedPage as they are, so the next
            // load-more asks for the same page again.
            page = loadedPage + 1
            getData()
        }
        addTemplate.setOnClickListener {
            startActivity(AddGroupHelperTemplateActivity::class.java)
        }
        addTemplateEmpty.setOnClickListener {
            startActivity(AddGroupHelperTemplateActivity::class.java)
        }

        // Only these two child views fire the child-click listener below.
        groupHelperTemplateAdapter.addChildClickViewIds(
            R.id.itemGroupHelperTemplateCompile,
            R.id.itemGroupHelperTemplateDel
        )
        // The row's position is saved before the delete request so the reply can remove that same
        // row; edit hands the row's ID and text to AddGroupHelperTemplateActivity.
        groupHelperTemplateAdapter.setOnItemChildClickListener(OnItemChildClickListener { _, view, position ->
            val item = groupHelperTemplateAdapter.data[position]
            itemPosition = position
            when (view.id) {
                R.id.itemGroupHelperTemplateCompile -> {
                    val bundle = Bundle()
                    bundle.putInt("template_id", item.template_id)
                    bundle.putString("content", item.content)
                    startActivity(
                        AddGroupHelperTemplateActivity::class.java,
                        bundle
                    )
                }
                R.id.itemGroupHelperTemplateDel -> {
                    val hashMap = hashMapOf<String, Any>()
                    hashMap["template_id"] = item.template_id
                    presenter.getDeleteTemplate(hashMap)
                }
            }
        })
        // Both events are posted before finish(), so the source screen already holds the text and
        // the ID when it comes back to the front.
        groupHelperTemplateAdapter.setOnItemClickListener { _, _, i ->
            EventBus.getDefault().post(
                RefreshInfoEvent(
                    "GroupHelperTemplate", (groupHelperTemplateAdapter.data[i].content)
                )
            )
            EventBus.getDefault().post(
                RefreshInfoEvent(
                    "GroupHelperTemplateID", (groupHelperTemplateAdapter.data[i].template_id)
                )
            )
            finish()
        }
    }

    private fun getData() {
        val hashMap = hashMapOf<String, Any>()
        hashMap["page"] = page
        presenter.getMessageTemplateList(hashMap)
    }

    fun getMessageTemplateList(result: List<MessageTemplateListBean.Data>) {
        // Any rows make the list and the add button visible again, undoing the empty view left by
        // an earlier empty first page.
        if (result.isNotEmpty()) {
            groupHelperTemplateHave.visibility = View.VISIBLE
            groupHelperTemplateEmpty.visibility = View.GONE
            addTemplate.visibility = View.VISIBLE
            loadedPage = page
            if (page == 1) {
                groupHelperTemplateAdapter.setList(result)
            } else {
                groupHelperTemplateAdapter.addData(result)
            }
        } else if (page == 1) {
            groupHelperTemplateHave.visibility = View.GONE
            groupHelperTemplateEmpty.visibility = View.VISIBLE
            addTemplate.visibility = View.GONE
        }
    }

    fun getDeleteTemplate() {
        ToastUtils.showShort("删除成功")
        if (itemPosition != -1) {
            groupHelperTemplateAdapter.removeAt(itemPosition)
        }
        // When the last row is deleted, page 1 is fetched again, so either the empty view or any
        // rows that still exist are shown.
        if (groupHelperTemplateAdapter.data.size <= 0) {
            page = 1
            getData()
        }
    }

    /**
     * Returns a SmartRefreshTransformer bound to smartRefresh for the base class to apply to its
     * Observables.
     */
    override fun <VT : Any?> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> =
        SmartRefreshTransformer(smartRefresh)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPersonalSuccess(event: RefreshInfoEvent) {
        // An AddGroupHelperTemplate event reloads from page 1, replacing the rows so new or edited
        // templates appear.
        if (ObjectUtils.equals(event.type, "AddGroupHelperTemplate")) {
            page = 1
            getData()
        }
    }


    override fun getP(): GroupHelperTemplatePresenter {
        val presenter = GroupHelperTemplatePresenter()
        presenter.setView(this)
        return presenter
    }


    override fun useEventBus(): Boolean {
        return true
    }


}
