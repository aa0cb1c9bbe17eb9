/*
 * Shows business categories in a list, lets the user filter them by keyword, and sends back the
 * chosen one. initData asks the presenter for the categories, and getBusinessCategory shows them
 * and keeps a full copy in originalData. A search action filters that copy into searchData, and
 * clearing the field restores the full list. Tapping a row posts it on EventBus and closes the
 * screen.
 */
package com.obtalix.easytuoke.home.business

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.bean.BusinessCategoryBean
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.home.presenter.SearchBusinessPresenter

import kotlinx.android.synthetic.main.activity_search_business.*

import org.greenrobot.eventbus.EventBus

class SearchBusinessActivity : BaseMvpActivity<SearchBusinessPresenter>() {
    private val searchBusinessAdapter = SearchBusinessAdapter()
    /**
     * Holds the full category list as it was received, and is the source for every search and for
     * restoring the list.
     */
    private val originalData : MutableList<BusinessCategoryBean> = mutableListOf()
    /**
     * Reused buffer for matches, cleared at the start of each search.
     */
    private val searchData : MutableList<BusinessCategoryBean> = mutableListOf()
    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_search_business
    }

    override fun getColorTheme(): Int? {
        return R.color.color_themes
    }

    override fun getP(): SearchBusinessPresenter {
        return SearchBusinessPresenter().also { it.setView(this) }
    }

    override fun initView(savedInstanceState: Bundle?) {
        rv.layoutManager = linearLayoutManager
        rv.adapter = searchBusinessAdapter
    }

    override fun initData(bundle: Bundle?) {
        presenter.getBusinessCategory()
    }

    override fun addListener() {
        rxTitle.setLeftFinish(this)
        searchEdit.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                val searchStr = searchEdit.text.toString()
                // An empty keyword returns false, so the action is not consumed and nothing is
                // filtered. A keyword of only spaces is not empty.
                if (ObjectUtils.isEmpty(searchStr)){
                    ToastUtils.showShort("请输入搜索关键字")
                    return@OnEditorActionListener false
                }else{
                    hideKeyboard(searchEdit)
                    searchData(searchStr)
                    return@OnEditorActionListener true
                }
            }
            false
        })
        // 关键字清空时恢复全部数据
        searchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
            override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
            override fun afterTextChanged(editable: Editable?) {
                // Only an empty field resets the list. Shortening the keyword keeps the last
                // results until the next search.
                if (editable == null || editable.isEmpty()){
                    searchBusinessAdapter.setList(originalData)
                }
            }

        })
        searchBusinessAdapter.setOnItemClickListener { adapter, view, position ->
            EventBus.getDefault().post(RefreshInfoEvent("BusinessTalkActivity",searchBusinessAdapter.data[position]))
            finish()
        }
    }

    private fun searchData(searchStr : String){
        // With no categories loaded, a search does nothing and the list stays as it is.
        if (originalData.size > 0 ){
            searchData.clear()
            originalData.forEach {
                // This is a case-sensitive substring match: with Food, Food Supplies and Clothing,
                // the keyword Food keeps two and food keeps none.
                if (it.cate_name.contains(searchStr)){
                    searchData.add(it)
                }
            }
            searchBusinessAdapter.setList(searchData)
        }
    }

    /**
     * Appends to both the shown list and originalData instead of replacing them, and an empty list
     * shows the empty state instead.
     */
    fun getBusinessCategory(data: List<BusinessCategoryBean>){
        if (ObjectUtils.isNotEmpty(data)){
            multipleStatusView.showContent()
            searchBusinessAdapter.addData(data)
            searchResultTv.text = "共${data.size}条"
            originalData.addAll(data)
        }else{
            multipleStatusView.showEmpty()
        }
    }
}
