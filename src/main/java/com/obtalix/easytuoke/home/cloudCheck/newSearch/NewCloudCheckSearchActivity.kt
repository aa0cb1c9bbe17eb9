/*
 * Runs a company search screen. The user enters a keyword and picks a search field, sort order,
 * area, industry and extra filters, and each of these resets page to 1 and calls getData. getData
 * merges the stored conditions into one request for the presenter, which answers through
 * getCompanySearch, getCompanySearchTotal, setMoreCondition and postSearchAdd(Boolean). Exporting
 * writes the loaded rows to a spreadsheet on an IO coroutine under a daily quota kept in
 * Common.time and Common.count, then removes the exported rows from the list and opens a share
 * chooser. Saving sends every loaded row to the presenter as a JSON array of string lists.
 */
package com.obtalix.easytuoke.home.cloudCheck.newSearch

import android.content.Intent
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.UriUtils
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.NewCompanySearchBean
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.ExcelUtil
import com.gartetix.lib_base.utils.PageModelUtils
import com.gartetix.lib_base.utils.SPUtils
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.home.cloudCheck.CloudCheckDetailsActivity
import com.obtalix.easytuoke.home.cloudCheck.newSearch.model.ItemModel
import com.obtalix.easytuoke.home.cloudCheck.newSearch.pop.MoreFilterPopView
import com.obtalix.easytuoke.home.cloudCheck.newSearch.pop.ThirdFilterPopView
import com.obtalix.easytuoke.home.cloudCheck.newSearch.utils.DataUtil
import com.lxj.xpopup.XPopup
import io.reactivex.ObservableTransformer
import java.io.File
import kotlinx.android.synthetic.main.activity_cloud_check_serach_new.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * View side of NewCloudCheckSearchPresenter: the presenter's results come back through the public
 * callback methods below, and all list state lives in cloudCheckSearchAdapter.
 */
class NewCloudCheckSearchActivity : BaseMvpActivity<NewCloudCheckSearchPresenter>() {

    /**
     * Filled in initView from the system display metrics; both are used as popup sizes, with the
     * height reduced by 800 px for the filter popups.
     */
    private var screenHeight = 0
    private var screenWidth = 0
    /**
     * Its data list is the source for export and save, and exportFile removes exported rows from
     * it.
     */
    val cloudCheckSearchAdapter = NewCloudCheckSearchAdapter()

    /**
     * 页数
     */
    var page = 1

    /**
     * 城市
     */
    private var area = ""

    /**
     * 关键词
     */
    var keyword = ""

    /**
     * 筛选条件
     */
    var conditions = HashMap<String, String>()

    /**
     * 其他条件
     */
    private var moreConditions = HashMap<String, String>()

    /**
     * 更多筛选条件数据
     */
    private var moreConditionJsonStr: String? = null
    /**
     * Last positions chosen in the location popup, handed back to ThirdFilterPopView so it reopens
     * on the same selection.
     */
    private var areaSelected: IntArray? = null
    /**
     * Same as areaSelected, but for the industry popup.
     */
    private var industrySelected: IntArray? = null
    private var areaSelectedItem: ItemModel? = null
    private var industrySelectedItem: ItemModel? = null

    /**
     * 排序id
     */
    private var orderId = "0"
    /**
     * The index in this list is the orderId sent as "order", so the default "0" matches the first
     * entry.
     */
    private val orderFilterList = arrayListOf("默认排序", "成立时间降序", "成立时间升序", "注册资本降序", "注册资本升序")

    override fun getLayoutId() = R.layout.activity_cloud_check_serach_new
    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun fitsSystemWindows(): Boolean = false

    override fun getColorTheme(): Int? {
        return R.color.tou_ming
    }

    /**
     * Gives the base class a transformer bound to smartRefresh, and the next override one bound to
     * multipleStatusView.
     */
    override fun <VT> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> =
        SmartRefreshTransformer(smartRefresh)

    override fun <VT> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT> =
        MultipleStatusViewTransformer(
            multipleStatusView
        )

    /**
     * Builds a new presenter on each call and attaches this activity as its view.
     */
    override fun getP(): NewCloudCheckSearchPresenter? {
        var presenter = NewCloudCheckSearchPresenter()
        presenter.setView(this)
        return presenter
    }

    /**
     * configureFilterData runs first because the area and industry popups read DataUtil.areaList
     * and DataUtil.industryList. The default searchfield "company" matches the tab that starts out
     * underlined, and requestMoreCondition fetches the extra-filter data that later arrives in
     * setMoreCondition.
     */
    override fun initView(savedInstanceState: Bundle?) {
        DataUtil.configureFilterData(mContext)
        rv.layoutManager = linearLayoutManager
        rv.adapter = cloudCheckSearchAdapter
        screenHeight = Resources.getSystem().displayMetrics.heightPixels
        screenWidth = Resources.getSystem().displayMetrics.widthPixels
        // The empty state stays up until the first search returns rows.
        multipleStatusView.showEmpty()
        conditions["searchfield"] = "company"
        requestMoreCondition()
    }

    override fun addListener() {
        smartRefresh.setEnableLoadMore(false)
        rxTitle.setLeftFinish(this)
        // An empty keyword only shows a toast. Otherwise the keyword is stored and the search
        // restarts at page 1, so getCompanySearch replaces the list instead of appending to it.
        queryTv.singleClick {
            var searchKey = searchEdit.text.toString()
            if (ObjectUtils.isEmpty(searchKey)) {
                ToastUtils.showShort("请输入搜索关键字")
            } else {
                hideKeyboard(searchEdit)
                keyword = searchKey
                page = 1
                getData()
            }
        }
        selectOrderTV.singleClick {
            showOrderSelectView()
        }

        selectLocationTV.singleClick {
            showLocationSelectView()
        }

        selectIndustryTV.singleClick {
            showIndustrySelectView()
        }

        selectMoreTV.singleClick {
            showMoreSelectView()
        }

        // Each of the four tab handlers gives its own tab 14dp text and a visible underline, and
        // sets the other three to 13dp with INVISIBLE underlines so the layout does not shift.
        // Before any keyword is entered, getData returns at once, so switching tabs only changes
        // the field used by later searches.
        companyName.singleClick {
            companyName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            juridical.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            address.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            businessScope.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            companyName_bottom.visibility = View.VISIBLE
            juridical_bottom.visibility = View.INVISIBLE
            address_bottom.visibility = View.INVISIBLE
            businessScope_bottom.visibility = View.INVISIBLE
            page = 1
            conditions["searchfield"] = "company"
            getData()
        }

        // Same pattern as the company tab, with searchfield "person".
        juridical.singleClick {
            companyName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            juridical.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            address.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            businessScope.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            companyName_bottom.visibility = View.INVISIBLE
            juridical_bottom.visibility = View.VISIBLE
            address_bottom.visibility = View.INVISIBLE
            businessScope_bottom.visibility = View.INVISIBLE
            conditions["searchfield"] = "person"
            page = 1
            getData()
        }

        // Same pattern, with searchfield "address".
        address.singleClick {
            companyName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            juridical.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            address.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            businessScope.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            companyName_bottom.visibility = View.INVISIBLE
            juridical_bottom.visibility = View.INVISIBLE
            address_bottom.visibility = View.VISIBLE
            businessScope_bottom.visibility = View.INVISIBLE
            conditions["searchfield"] = "address"
            page = 1
            getData()
        }

        // Same pattern, with searchfield "scope".
        businessScope.singleClick {
            companyName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            juridical.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            address.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            businessScope.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            companyName_bottom.visibility = View.INVISIBLE
            juridical_bottom.visibility = View.INVISIBLE
            address_bottom.visibility = View.INVISIBLE
            businessScope_bottom.visibility = View.VISIBLE
            conditions["searchfield"] = "scope"
            page = 1
            getData()
        }

        // Export needs at least one loaded row; recheckPermissions then asks for storage
        // permission and starts the export.
        derivedForm.singleClick {
            if (cloudCheckSearchAdapter.data.size == 0) {
                ToastUtils.showShort(
                    "导出表格信息不能为空"
                )
            } else {
                recheckPermissions()
            }
        }

        // The keyboard's search action behaves like the query button. Returning true consumes that
        // action, and returning false lets other editor actions fall through to default handling.
        searchEdit.setOnEditorActionListener { textView, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                var searchKey = searchEdit.text.toString()
                if (ObjectUtils.isEmpty(searchKey)) {
                    ToastUtils.showShort("请输入搜索关键字")
                } else {
                    hideKeyboard(searchEdit)
                    keyword = searchKey
                    page = 1
                    getData()
                }
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        smartRefresh.setEnableLoadMore(false)
        // A refresh without a keyword sends no request, so finishRefresh must be called here or
        // the refresh indicator would keep spinning.
        smartRefresh.setOnRefreshListener {
            if (ObjectUtils.isNotEmpty(keyword)) {
                page = 1
                getData()
            } else {
                ToastUtils.showShort("请输入搜索关键字")
                smartRefresh.finishRefresh()
            }
        }

        // Advances page before the request, so getCompanySearch sees page greater than 1 and
        // appends.
        smartRefresh.setOnLoadMoreListener {
            if (ObjectUtils.isNotEmpty(keyword)) {
                page++
                getData()
            }
        }

        // A retry from the error or empty view always restarts at page 1.
        multipleStatusView.setOnRetryClickListener {
            page = 1
            getData()
        }

        // Passes the tapped row's company_name and company_id to the details screen.
        cloudCheckSearchAdapter.setOnItemClickListener { adapter, view, position ->
            val bundle = Bundle()
            bundle.putString("title", cloudCheckSearchAdapter.data[position].company_name)
            bundle.putString("companyId", cloudCheckSearchAdapter.data[position].company_id)
            startActivity(CloudCheckDetailsActivity::class.java, bundle)
        }

        // The loading dialog appears only for 1000 or more rows, and postSearchAdd(Boolean)
        // dismisses it when the save answers.
        exportDataTv.singleClick {
            if (cloudCheckSearchAdapter.data.size >= 1000) {
                showLoadingDialog("正在保存，请稍后")
            }
            postSearchAdd()

        }
    }


    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    /**
     * 获取具体查询信息
     */
    fun getData() {
        // No request is sent until a keyword exists; the filter handlers depend on this when they
        // call getData before any search.
        if (ObjectUtils.isEmpty(keyword)) {
            return
        }
        // Keys are merged in order: moreConditions overwrite conditions, and page and keywords are
        // written last. For example, a "page" key in either map would be replaced by the current
        // page number.
        var paramsMap = HashMap<String, Any>()
        paramsMap.putAll(conditions)
        paramsMap.putAll(moreConditions)
        Log.e(localClassName,"conditions = "+JSONObject.toJSONString(conditions))
        Log.e(localClassName,"moreConditions = "+JSONObject.toJSONString(moreConditions))
        paramsMap["page"] = page
        paramsMap["keywords"] = keyword
        presenter.getCompanySearch(paramsMap)
    }

    private fun requestMoreCondition() {
        presenter.getMoreCondition()
    }

    /**
     * Runs on the main thread because the permission request suspends and the follow-up touches
     * views. Any exception from the request is treated as a refusal. A dialog is shown for 20 or
     * more rows and a toast otherwise. exportFile starts its own IO coroutine and returns at once,
     * so the second catch only covers starting the export.
     */
    override fun recheckPermissions() {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                this@NewCloudCheckSearchActivity.requestPermissionsForResult(*Common.permissions_1)
            } catch (e: Exception) {
                ToastUtils.showShort("请同意读写存储权限")
                return@launch
            }
            try {
                if (cloudCheckSearchAdapter.data.size >= 20) {
                    showLoadingDialog("正在导出，请稍后")
                } else {
                    ToastUtils.showShort("正在导出，请稍后")
                }
                exportFile()
            } catch (e: Exception) {
                ToastUtils.showShort("请同意读写存储权限")
            }
        }

    }

    /**
     * Milliseconds taken here end up in the file name, so two exports made at different moments
     * get different files.
     */
    private fun exportFile() {
        val currentDate = TimeUtils.getNowMills()

        CoroutineScope(Dispatchers.IO).launch {
            var path = PathUtils.getExternalDownloadsPath()
            var maxCount = Common.maxCount
            var limited = false
            // The quota counts only exports made on the day of Common.time. For example, a limit
            // of 100 with 40 already exported today leaves maxCount at 60. If the last export was
            // on an earlier day, the full Common.maxCount applies.
            if (TimeUtils.isToday(Common.time)){
                val count = Common.count
                //'今日'导出数量到达上限
                if (count>=Common.maxCount){
                    limited = true
                    maxCount = 0
                } else {
                    maxCount =  Common.maxCount - count
                }
            }
            var data = mutableListOf<NewCompanySearchBean.Data>()

            // Views and the dialog can only be touched on the main thread, so the notice is posted
            // there. dismissLoadingDialog closes the dialog that recheckPermissions may have
            // opened.
            if (limited) {
                //'今日'导出数量到达上限
                CoroutineScope(Dispatchers.Main).launch {
                    XPopup.Builder(
                        this@NewCloudCheckSearchActivity,
                    ).maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(80f))
                        .isDestroyOnDismiss(true)
                        .asConfirm(
                            "提示",
                            "今日导出数据已达上限，请明天再试",
                            "取消",
                            "确定",
                            {
                            }, null, true
                        )
                        .show()
                    dismissLoadingDialog()
                }
            } else {
                //实际执行导出
                //最多做5000限制
                maxCount  = if(maxCount>=5000){
                    5000
                } else maxCount
                // The rows produced here are the ones masked, written, counted against the quota
                // and removed from the list afterwards.
                data = PageModelUtils(cloudCheckSearchAdapter.data, maxCount).getObjects(1) as MutableList<NewCompanySearchBean.Data>
                // Makes sure the downloads directory exists before the spreadsheet is created
                // inside it.
                var file = File(path)
                if (!file.exists()) {
                    file.mkdirs()
                } else {
                    file.delete()
                    file.mkdirs()
                }

                // The real numbers are kept here so they can be put back into the same items by
                // index once the masked copy has been written.
                val phones = data.map { it.telephone }
                for (item in data!!) {
                    // Numbers are masked only when openVIP is 0, and a "-" (no number) stays as it
                    // is. A number starting with "1" keeps its first 3 characters and everything
                    // from index 7 on, so "13812345678" becomes "138****5678". Other numbers keep
                    // their first 2 characters plus the two at length-3 and length-2, so
                    // "02112345678" becomes "02****67".
                    item.telephone = if (openVIP == 0 && item.telephone != "-") {
                        if (item.telephone.startsWith("1")) {
                            val substring1 = item.telephone.take(3)
                            val substring2 = item.telephone.drop(7)
                            "${substring1}****${substring2}"
                        } else {
                            val substring1 = item.telephone.take(2)
                            val substring2 = item.telephone.dropLast(1).takeLast(2)
                            "${substring1}****${substring2}"
                        }
                    } else {
                        item.telephone
                    }
                }

                // The name combines a fixed prefix with the millisecond timestamp, and the full
                // file path is built by appending it to the directory.
                val title = "企探探资源${currentDate}.xls"
                path += "/$title"
                // Creates the workbook at path with mPhoneTitleData as the header row;
                // writeObjListToExcel then adds the rows.
                ExcelUtil.initExcel(
                    path, "企探探资源",
                    mPhoneTitleData
                )

                var excelBoolean = ExcelUtil.writeObjListToExcel(data as List<NewCompanySearchBean.Data?>?, path, mContext)
                data.forEachIndexed { i, item -> item.telephone = phones[i] }
                // Keying by company_name counts each name once. For example, three exported rows
                // where two share a name add 2 to Common.count.
                val map: MutableMap<String, NewCompanySearchBean.Data> =
                    mutableMapOf<String, NewCompanySearchBean.Data>()
                if (data.isNotEmpty()) {
                    for (item in data) {
                        map[item.company_name] = item
                    }
                }
                // The counter restarts when the previous export was not today. Then the time is
                // stamped as now, so the next export on the same day sees this running total.
                if (!TimeUtils.isToday(Common.time)) {
                    Common.count = 0
                }
                Common.time = System.currentTimeMillis()
                Common.count += map.size
                // On success, every list row whose company_name matches an exported one is removed
                // through the iterator, because removing while walking the list any other way
                // would throw. The rows left behind are the ones still available for the next
                // export.
                CoroutineScope(Dispatchers.Main).launch {
                    if (excelBoolean) {
                        val iterator = cloudCheckSearchAdapter.data.iterator()
                        while (iterator.hasNext()) {
                            if (ObjectUtils.isNotEmpty(map[iterator.next().company_name]))
                                iterator.remove()
                        }
                        // With nothing left, the export and save buttons are hidden the same way
                        // as for a search with no results.
                        if (cloudCheckSearchAdapter.data.isEmpty()) {
                            multipleStatusView.showEmpty()
                            exportDataTv.visibility = View.GONE
                            derivedForm.visibility = View.GONE
                        } else {
                            exportDataTv.text = "保存到客源管理(${cloudCheckSearchAdapter.data.size})"
                            cloudCheckSearchAdapter.notifyDataSetChanged()
                        }
                        if (mContext != null) {
                            // 通过系统分享发送导出的表格
                            val shareIntent = Intent()
                            shareIntent.action = Intent.ACTION_SEND
                            shareIntent.putExtra(Intent.EXTRA_STREAM, UriUtils.file2Uri(File(path)))
                            shareIntent.type = "*/*"
                            startActivity(Intent.createChooser(shareIntent, "分享到"))
                        }
                    } else {
                        ToastUtils.showShort("导出失败")
                    }
                    // The dialog is closed on both outcomes.
                    dismissLoadingDialog()
                }
            }
        }
    }

    /**
     * Page 1 replaces the list, and later pages append. An empty response switches to the empty
     * view whatever the page. The adapter also receives the keyword with the results.
     */
    fun getCompanySearch(data: List<NewCompanySearchBean.Data>) {
        if (ObjectUtils.isNotEmpty(data)) {
            multipleStatusView.showContent()
            cloudCheckSearchAdapter.keyword = keyword
            if (page == 1) {
                cloudCheckSearchAdapter.setList(data)
            } else {
                cloudCheckSearchAdapter.addData(data)
            }
            // The save label shows how many rows are loaded now, not the server total shown by
            // getCompanySearchTotal.
            exportDataTv.text = "保存到客源管理(${cloudCheckSearchAdapter.data.size})"
        } else {
            multipleStatusView.showEmpty()
        }
    }

    /**
     * Builds the sort menu in code: a 700 px tall popup with 139 px rows. Each row has a 1 px top
     * margin, so the color_e6 background shows through as dividers. The row whose index equals
     * orderId is drawn in the theme color.
     */
    fun showOrderSelectView() {

        val contentView = LinearLayout(mContext)
        contentView.orientation = LinearLayout.VERTICAL
        contentView.setBackgroundResource(R.color.color_e6)
        val orderPopView = PopupWindow(
            contentView,
            screenWidth,
            700
        )
        orderPopView.setBackgroundDrawable(ColorDrawable(0xF5F5F5))
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            139
        )
        layoutParams.topMargin = 1
        for (i in orderFilterList.indices) {
            Log.e("-------", "i = $i")
            val itemView = TextView(mContext)
            itemView.text = orderFilterList[i]
            itemView.setBackgroundResource(R.color.white)
            itemView.textSize = 13f
            if (orderId == i.toString()) {
                itemView.setTextColor(mContext!!.resources.getColor(R.color.color_themes))
            } else {
                itemView.setTextColor(mContext!!.resources.getColor(R.color.black))
            }
            itemView.gravity = Gravity.CENTER
            // The tag holds the row index, which becomes orderId as a string; for example, the
            // third row gives "2".
            itemView.tag = i
            itemView.setOnClickListener {
                // Resets every row to black before highlighting the chosen one, so only one row
                // stays highlighted.
                for (textView in contentView.children) {
                    if (textView is TextView) {
                        textView.setTextColor(mContext!!.resources.getColor(R.color.black))
                    }
                }
                itemView.setTextColor(mContext!!.resources.getColor(R.color.color_themes))
                orderId = itemView.getTag().toString()
                selectOrderTV.text = orderFilterList[i]
                conditions["order"] = orderId
                page = 1
                getData()
                orderPopView.dismiss()
            }
            contentView.addView(itemView, layoutParams)
        }
        // Focusable plus outside-touchable lets a tap outside the popup dismiss it.
        orderPopView.isFocusable = true
        orderPopView.isOutsideTouchable = true
        orderPopView.showAsDropDown(filterBarLL)
    }

    /**
     * The popup receives the current moreConditions and the JSON from setMoreCondition. Confirm
     * merges with putAll, so a key left out of the new result keeps its earlier value. Reset only
     * clears the map and sends no request.
     */
    fun showMoreSelectView() {
        val moreSelectView =
            LayoutInflater.from(mContext).inflate(R.layout.more_filter_pop_view, null)
        val moreFilterPopView = MoreFilterPopView(
            mContext,
            moreSelectView,
            moreConditions,
            moreConditionJsonStr,
            screenWidth,
            screenHeight - 800
        )

        moreFilterPopView.setMoreFilterOptionListener(object :
            MoreFilterPopView.MoreFilterOptionListener {
            override fun onConfirmClick(moreCondition: HashMap<String, String>) {
                moreConditions.putAll(moreCondition)
                page = 1
                getData()
            }

            override fun onResetClick() {
                moreConditions.clear()
            }
        })

        moreFilterPopView.showAsDropDown(filterBarLL)
    }

    /**
     * The previous industry filter is removed first. An empty currentID then leaves no industry
     * filter, "0" sends the parent pid, and any other value is sent as is. The new positions are
     * stored in industrySelected so the next popup opens on them.
     */
    fun showIndustrySelectView() {
        val filterSelectView =
            LayoutInflater.from(mContext).inflate(R.layout.third_filter_pop_view, null)
        val thirdFilterPopView = ThirdFilterPopView(
            mContext,
            filterSelectView,
            industrySelected,
            DataUtil.industryList,
            screenWidth,
            screenHeight - 800
        )
        thirdFilterPopView.setonItemClickListener(object :
            ThirdFilterPopView.ItemModelClickListener {
            override fun onMenuItemClick(
                itemModel: ItemModel?,
                selectPosition: IntArray
            ) {
                industrySelected = selectPosition
                if (itemModel != null) {
                    industrySelectedItem = itemModel
                }

                conditions.remove("industry")
                if (itemModel!!.currentID == null || "" != itemModel!!.currentID) {
                    if (itemModel!!.currentID != null && ("0" == itemModel!!.currentID)) {
                        conditions["industry"] = itemModel!!.pid
                    } else {
                        conditions["industry"] = itemModel!!.currentID
                    }
                }
                selectIndustryTV.text = itemModel!!.displayText
                page = 1
                getData()
            }
        })

        thirdFilterPopView.showAsDropDown(filterBarLL)
    }

    /**
     * Same rules as the industry popup, applied to "area", but the filter and the request change
     * only when an item is delivered.
     */
    fun showLocationSelectView() {
        val filterSelectView =
            LayoutInflater.from(mContext).inflate(R.layout.third_filter_pop_view, null)
        val thirdFilterPopView = ThirdFilterPopView(
            mContext,
            filterSelectView,
            areaSelected,
            DataUtil.areaList,
            screenWidth,
            screenHeight - 800
        )

        thirdFilterPopView.setonItemClickListener(object :
            ThirdFilterPopView.ItemModelClickListener {
            override fun onMenuItemClick(
                itemModel: ItemModel?,
                selectPosition: IntArray
            ) {
                areaSelected = selectPosition
                if (itemModel != null) {
                    areaSelectedItem = itemModel
                    conditions.remove("area")
                    if (itemModel.currentID == null || "" != itemModel.currentID) {
                        if (itemModel.currentID != null && ("0" == itemModel.currentID)) {
                            conditions["area"] = itemModel.pid
                        } else {
                            conditions["area"] = itemModel.currentID
                        }
                    }
                    selectLocationTV.text = itemModel!!.displayText
                    page = 1
                    getData()
                }

            }
        })

        thirdFilterPopView.showAsDropDown(filterBarLL)
    }

    /**
     * Stored for the next time the extra-filter popup opens; it is not parsed here.
     */
    fun setMoreCondition(data: String) {
        moreConditionJsonStr = data
    }

    /**
     * The bottom bar comes back when the keyboard hides and is removed while it shows, but only
     * once the result list is visible.
     */
    override fun hideKeyboard() {
        if (rv.visibility == View.VISIBLE) {
            bottomLayout.visibility = View.VISIBLE
        }
    }

    override fun showKeyboard() {
        if (rv.visibility == View.VISIBLE) {
            bottomLayout.visibility = View.GONE
        }
    }

    /**
     * The buttons appear only for a positive total. The count label is capped, so 10000 shows
     * "(10000)" and 10001 shows "(10000+)".
     */
    fun getCompanySearchTotal(total: Int) {
        if (total > 0) {
            exportDataTv.visibility = View.VISIBLE
            derivedForm.visibility = View.VISIBLE
        } else {
            exportDataTv.visibility = View.GONE
            derivedForm.visibility = View.GONE
        }
        if (total > 10000) {
            derivedFormCount.text = "(10000+)"
        } else {
            derivedFormCount.text = "($total)"
        }
    }

    /**
     * Header row passed to ExcelUtil.initExcel for the exported spreadsheet.
     */
    private val mPhoneTitleData = arrayOf(
        "公司名称",
        "经营状态",
        "法定代表人",
        "注册资本",
        "实缴资本",
        "成立日期",
        "核准日期",
        "所属省份",
        "所属城市",
        "所属区县",
        "统一社会信用代码",
        "纳税人识别号",
        "注册号",
        "组织机构代码",
        "参保人数",
        "公司类型",
        "所属行业",
        "曾用名",
        "注册地址",
        "最新年报地址",
        "网址",
        "可用电话",
        "其他号码",
        "邮箱",
        "其他邮箱",
        "经营范围"
    )


    /**
     * Read and written through SPUtils under the key "openVIP", with 0 as the default; the value 0
     * is what turns on phone masking during export.
     */
    var openVIP by SPUtils("openVIP", 0)

    /**
     * Nothing is sent when the list is empty. Each row becomes a fixed-order list of 27 strings,
     * with null text fields written as "", and "number" is the row count as a string.
     */
    fun postSearchAdd() {
        if (cloudCheckSearchAdapter.data.size > 0) {
            var map = HashMap<String, Any>()
            map["keywords"] = keyword
            map["number"] = cloudCheckSearchAdapter.data.size.toString()
            var data = mutableListOf<List<String>>()
            for (item in cloudCheckSearchAdapter.data) {
                val list = mutableListOf<String>()
                list.add(item.company_name ?:"")
                list.add(item.company_id.toString() )
                // Keeps only the part before the first space, so "2010-05-12 00:00:00" becomes
                // "2010-05-12"; a value with no space is kept whole.
                var incorporation_date = if ((item.incorporation_date?:"").contains(" ")){
                    (item.incorporation_date ?:"").split(" ")[0]
                } else{
                    (item.incorporation_date ?:"")
                }
                list.add(incorporation_date)
                list.add(item.legal_representative ?:"")
                list.add(item.operation_status ?:"")
                list.add(item.registered_capital ?:"")
                list.add(item.telephone ?:"")
                list.add(item.type ?:"")
                list.add(item.paidin_capital ?:"")
                list.add(item.approval_date ?:"")
                list.add(item.province ?:"")
                list.add(item.city ?:"")
                list.add(item.county ?:"")
                list.add(item.credit_code ?:"")
                list.add(item.identification_number ?:"")
                list.add(item.register_number ?:"")
                list.add(item.organization_code ?:"")
                list.add(item.insured_number ?:"")
                list.add(item.industry ?:"")
                list.add(item.before_name ?:"")
                list.add(item.register_address ?:"")
                list.add(item.report_address ?:"")
                list.add(item.website ?:"")
                list.add(item.other_telephone ?:"")
                list.add(item.email ?:"")
                list.add(item.other_email ?:"")
                list.add(item.business_scope ?:"")
                data.add(list)
            }

            // The rows are sent as one JSON string, an array of string arrays, next to the keyword
            // and the count.
            map["data"] = GsonUtils.toJson(data)
            map["type"] = 4
            presenter.postSearchAdd(map)
        }
    }

    /**
     * Presenter callback for the save: it closes the dialog opened for 1000 or more rows and
     * reports success.
     */
    fun postSearchAdd(result: Boolean) {
        dismissLoadingDialog()
        ToastUtils.showShort("保存成功")
    }

}
