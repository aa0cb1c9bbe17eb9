/*
 * Searches companies by keyword with region, founding-age, match-field and company-type filters,
 * and shows the results in a list that can be exported or saved. Every filter change resets page
 * to 1 and calls getData, which sends the params to the presenter; results come back through
 * getCompanySearch and getCompanySearchTotal. Export asks for storage permission first, writes an
 * .xls file on the IO dispatcher under a daily quota kept in Common, then removes the exported
 * rows and opens a share chooser. Saving to customer management posts the current rows as JSON
 * through postSearchAdd, and the result is acknowledged by its Boolean overload.
 */
package com.obtalix.easytuoke.home.cloudCheck

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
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
import com.obtalix.easytuoke.home.adapter.CloudCheckSearchAdapter
import com.obtalix.easytuoke.home.presenter.CloudCheckSearchPresenter
import com.lxj.xpopup.XPopup
import io.reactivex.ObservableTransformer
import java.io.File
import kotlinx.android.synthetic.main.activity_cloud_check_serach.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Filter state lives in the fields below and is read only when getData builds a request, so the
 * fields must be set before it is called.
 */
class CloudCheckSearchActivity : BaseMvpActivity<CloudCheckSearchPresenter>() {

    val cloudCheckSearchAdapter = CloudCheckSearchAdapter()
    /**
     * Page 1 makes getCompanySearch replace the list, and any higher page makes it append.
     */
    var page = 1
    /**
     * area is only the label shown on the region picker, also used as the suffix of the
     * saved-search keyword; province and polis are the values actually sent, and at most one of
     * them is non-empty.
     */
    private var area = ""
    private var province = ""
    private var polis = ""
    private var businessScopeType = 0
    private var juridicalType = 0
    /**
     * Codes set by the founding-date dialog: "0" for no limit, "1", "5" and "6" for the other
     * three choices; sent as params["date"].
     */
    var setDate = "0"
    /**
     * An empty keyword blocks every fetch, because getData returns early and the refresh and
     * load-more handlers check it first.
     */
    var keyword = ""
    private var companyType = 1

    /**
     * Header row of the exported sheet, with 26 columns passed to ExcelUtil.initExcel.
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

    override fun initView(savedInstanceState: Bundle?) {
        rv.layoutManager = linearLayoutManager
        rv.adapter = cloudCheckSearchAdapter
        // Starts in the empty state until the first search returns data.
        multipleStatusView.showEmpty()
    }

    override fun addListener() {
        smartRefresh.setEnableLoadMore(false)
        rxTitle.setLeftFinish(this)
        queryTv.singleClick {
            val text = searchEdit.text.toString()
            // Both the button and the keyboard's search action check the keyword the same way, and
            // only a non-blank keyword replaces the stored one.
            if (ObjectUtils.isEmpty(text)) {
                ToastUtils.showShort("请输入搜索关键字")
            } else {
                hideKeyboard(searchEdit)
                keyword = text
                page = 1
                getData()
            }
        }
        selectArea.singleClick {
            showPickerView()
        }
        formed.singleClick {
            XPopup.Builder(mContext)
                .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(140f))
                .isDestroyOnDismiss(true)
                .asCenterList(
                    "成立时间", arrayOf("不限", "1年内", "1-5年", "5年以上")
                ) { _, text ->
                    formed.text = text
                    // An entry that matches no branch leaves setDate at its previous value but
                    // still refetches.
                    when (text) {
                        "不限" -> {
                            setDate = "0"
                        }
                        "1年内" -> {
                            setDate = "1"
                        }
                        "1-5年" -> {
                            setDate = "5"
                        }
                        "5年以上" -> {
                            setDate = "6"
                        }
                    }
                    page = 1
                    getData()
                }
                .show()
        }
        // The three match-field views are only read as checked or unchecked inside getData, so a
        // click here just refetches with their current states.
        companyName.singleClick {
            page = 1
            getData()
        }
        juridical.singleClick {
            page = 1
            getData()
        }
        businessScope.singleClick {
            page = 1
            getData()
        }
        enterpriseTypeTv.singleClick {
            XPopup.Builder(mContext)
                .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(140f))
                .isDestroyOnDismiss(true)
                .asCenterList("请选择", enterpriseTypeData
                ) { _, text ->
                    enterpriseTypeTv.text = text
                    page = 1
                    getData()
                }
                .show()
        }
        derivedForm.singleClick {
            // Export is refused while the list is empty; otherwise the permission request runs
            // first, and exportFile follows only if it succeeds.
            if (cloudCheckSearchAdapter.data.size == 0) {
                ToastUtils.showShort("导出表格信息不能为空")
            } else {
                recheckPermissions()
            }
        }
        // Returning true consumes the search action even when the text is empty, so the toast
        // shows and the keyboard stays open. Other IME actions return false and fall through to
        // default handling.
        searchEdit.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val text = searchEdit.text.toString()
                if (ObjectUtils.isEmpty(text)) {
                    ToastUtils.showShort("请输入搜索关键字")
                    return@setOnEditorActionListener true
                } else {
                    hideKeyboard(searchEdit)
                    keyword = text
                    page = 1
                    getData()
                }
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        smartRefresh.setEnableLoadMore(false)
        // Without a keyword, finishRefresh is called by hand, because no request will end the
        // pull-to-refresh animation.
        smartRefresh.setOnRefreshListener {
            if (ObjectUtils.isNotEmpty(keyword)) {
                page = 1
                getData()
            } else {
                ToastUtils.showShort("请输入搜索关键字")
                smartRefresh.finishRefresh()
            }
        }
        smartRefresh.setOnLoadMoreListener {
            if (ObjectUtils.isNotEmpty(keyword)) {
                // The next page is requested here; getCompanySearch appends the result because
                // page is no longer 1.
                page++
                getData()
            }
        }
        multipleStatusView.setOnRetryClickListener {
            page = 1
            getData()
        }
        // The detail screen gets the company name as its title and the id to look up.
        cloudCheckSearchAdapter.setOnItemClickListener { _, _, position ->
            val bundle = Bundle()
            bundle.putString(
                "title",
                cloudCheckSearchAdapter.data[position].company_name
            )
            bundle.putString(
                "companyId",
                cloudCheckSearchAdapter.data[position].company_id
            )
            startActivity(CloudCheckDetailsActivity::class.java, bundle)
        }
        exportDataTv.singleClick {
            // The loading dialog is shown only for 1000 or more rows; postSearchAdd(Boolean)
            // dismisses it and shows the success toast.
            if (cloudCheckSearchAdapter.data.size >= 1000) {
                showLoadingDialog("正在保存，请稍后")
            }
            postSearchAdd()
        }
    }

    fun getData() {
        if (ObjectUtils.isEmpty(keyword)) {
            return
        }
        val params = HashMap<String, Any>()
        // The checkbox states are copied into fields and sent as 1 or 0 on every request.
        companyType = if (companyName.isChecked) {
            1
        } else {
            0
        }
        juridicalType = if (juridical.isChecked) {
            1
        } else {
            0
        }
        businessScopeType = if (businessScope.isChecked) {
            1
        } else {
            0
        }
        val enterpriseType = enterpriseTypeTv.text
        // Both the placeholder label and the "全部" entry send an empty type, so no type filter is
        // applied.
        if (enterpriseType == "企业类型" || enterpriseType == "全部") {
            params["type"] = ""
        } else {
            params["type"] = enterpriseType
        }
        params["page"] = page
        params["keywords"] = keyword
        params["province"] = province
        params["city"] = polis
        params["date"] = setDate
        params["company"] = companyType
        params["legal"] = juridicalType
        params["business"] = businessScopeType
        presenter.getCompanySearch(params)
    }

    override fun recheckPermissions() {
        // Runs on the main dispatcher because requestPermissionsForResult suspends until the user
        // answers; a refusal surfaces as an exception and only shows the toast.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                requestPermissionsForResult(this@CloudCheckSearchActivity, *Common.permissions_1)
                // Lists of 20 or more rows get a blocking dialog; smaller ones only get a toast.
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

    private fun exportFile() {
        // The timestamp is taken before switching to IO and becomes part of the file name, so each
        // export writes a new file.
        val timeMillis = TimeUtils.getNowMills()
        CoroutineScope(Dispatchers.IO).launch {
            var path = PathUtils.getExternalDownloadsPath()
            // Remaining daily quota: with no export yet today, the full Common.maxCount is
            // available. For example, with maxCount 3000 and count 1200 today, number is 1800, and
            // count 3000 or more sets isError.
            var number = Common.maxCount
            var isError = false
            if (TimeUtils.isToday(Common.time)) {
                val count = Common.count
                if (count >= Common.maxCount) {
                    isError = true
                    number = 0
                } else {
                    number = Common.maxCount - count
                }
            }
            val items: ArrayList<Any> = arrayListOf()
            if (isError) {
                // UI work is posted back to the main dispatcher from the IO coroutine.
                CoroutineScope(Dispatchers.Main).launch {
                    XPopup.Builder(this@CloudCheckSearchActivity)
                        .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(80f))
                        .isDestroyOnDismiss(true)
                        .asConfirm(
                            "提示", "今日导出数据已达上限，请明天再试",
                            "取消", "确定",
                            {

                            }, null, true
                        )
                        .show()
                    dismissLoadingDialog()
                }
            } else {
                // At most 5000 rows go into one file, even when more quota remains.
                val nextNumber = if (number >= 5000) {
                    5000
                } else {
                    number
                }
                // The rows to export come from PageModelUtils, given the adapter data, nextNumber
                // as its size argument and index 1; the result is cast to the bean list.
                val items2 = PageModelUtils(
                    cloudCheckSearchAdapter.data,
                    nextNumber
                ).getObjects(1) as MutableList<NewCompanySearchBean.Data>
                val excelPath = File(path)
                if (!excelPath.exists()) {
                    excelPath.mkdirs()
                } else {
                    excelPath.delete()
                    excelPath.mkdirs()
                }
                val phones = items2.map { it.telephone }
                items2.forEach {
                    // With openVIP 0, numbers are masked before writing. "13812345678" becomes
                    // "138" + "****" + "5678", giving "138****5678". A number not starting with 1,
                    // such as "02112345678", keeps its first two characters and the two before the
                    // last: "02****67".
                    it.telephone = if (openVIP == 0)
                        if (it.telephone.startsWith("1")) {
                            it.telephone.take(3) + "****" + it.telephone.drop(7)
                        } else {
                            it.telephone.take(2) + "****" + it.telephone.dropLast(1).takeLast(2)
                        }
                    else {
                        it.telephone
                    }
                }
                path += "/企探探资源$timeMillis.xls"
                ExcelUtil.initExcel(path, "企探探资源", mPhoneTitleData)
                val b = ExcelUtil.writeObjListToExcel(items2, path, mContext)
                // Restores the unmasked numbers, by index, into the shared beans, so the on-screen
                // list and the later save keep the real values.
                items2.forEachIndexed { i, bean -> bean.telephone = phones[i] }
                // Keying by company_name counts duplicate names once toward the quota, and any row
                // with an exported name is removed later.
                val map = HashMap<String, NewCompanySearchBean.Data>()
                if (items2.isNotEmpty()) {
                    items2.forEach {
                        map[it.company_name] = it
                    }
                }
                // The counter starts again on a new day, before the exported count is added; time
                // is then stamped as now.
                if (!TimeUtils.isToday(Common.time)) {
                    Common.count = 0
                }
                Common.time = System.currentTimeMillis()
                Common.count += map.size
                CoroutineScope(Dispatchers.Main).launch {
                    // Rows are removed and the share sheet opens only when the sheet was written;
                    // a failure keeps the list and just shows a toast.
                    if (b) {
                        // Uses the iterator's remove to delete rows in place while walking the
                        // adapter's list.
                        cloudCheckSearchAdapter.data.iterator().run {
                            while (hasNext()) {
                                val bean = next()
                                if (ObjectUtils.isNotEmpty(map[bean.company_name])) {
                                    remove()
                                }
                            }
                        }
                        // When every row has been exported, the screen goes back to the empty
                        // state and both action buttons are hidden; otherwise the save button's
                        // count is refreshed.
                        if (cloudCheckSearchAdapter.data.isEmpty()) {
                            multipleStatusView.showEmpty()
                            exportDataTv.visibility = View.GONE
                            derivedForm.visibility = View.GONE
                        } else {
                            exportDataTv.text = "保存到客源管理(${cloudCheckSearchAdapter.data.size})"
                            cloudCheckSearchAdapter.notifyDataSetChanged()
                        }
                        if (mContext !=null) {
                            // Shares the file through a chooser as an ACTION_SEND stream with a
                            // wildcard MIME type.
                            startActivity(Intent().apply {
                                action = Intent.ACTION_SEND
                                putExtra(
                                    Intent.EXTRA_STREAM, UriUtils.file2Uri(
                                        File(path)
                                    )
                                )
                                type = "*/*"
                            }.let {
                                Intent.createChooser(it, "分享到")
                            })
                        }

                    } else {
                        ToastUtils.showShort("导出失败")
                    }
                    dismissLoadingDialog()
                }
            }
        }
    }


    override fun initData(savedInstanceState: Bundle?) {
    }

    fun getCompanySearch(data: List<NewCompanySearchBean.Data>) {
        // Every non-empty result shows the content view and passes the keyword to the adapter,
        // then replaces or appends according to page.
        if (ObjectUtils.isNotEmpty(data)) {
            multipleStatusView.showContent()
            cloudCheckSearchAdapter.keyword = keyword
            if (page == 1) {
                cloudCheckSearchAdapter.setList(data)
            } else {
                cloudCheckSearchAdapter.addData(data)
            }
            exportDataTv.text = "保存到客源管理(${cloudCheckSearchAdapter.data.size})"
        } else {
            multipleStatusView.showEmpty()
        }
    }

    fun getCompanySearchTotal(total: Int) {
        // Export and save buttons appear only when the server reports at least one match.
        if (total > 0) {
            exportDataTv.visibility = View.VISIBLE
            derivedForm.visibility = View.VISIBLE
        } else {
            exportDataTv.visibility = View.GONE
            derivedForm.visibility = View.GONE
        }
        // Totals above 10000 are capped in the label: 12500 shows "(10000+)", while 800 shows
        // "(800)".
        if (total > 10000) {
            derivedFormCount.text = "(10000+)"
        } else {
            derivedFormCount.text = "($total)"
        }
    }

    fun postSearchAdd() {
        if (cloudCheckSearchAdapter.data.size > 0) {
            val params = HashMap<String, Any>()
            // When a region is picked, the saved keyword gets it as a suffix, for example "bakery
            // | Hangzhou"; otherwise the keyword goes alone.
            if (ObjectUtils.isNotEmpty(area)) {
                params["keywords"] = keyword + " | " + area
            } else {
                params["keywords"] = keyword
            }
            params["number"] = cloudCheckSearchAdapter.data.size.toString()
            val data = ArrayList<Any>()
            // Each row becomes a list of eight values in a fixed order (name, id, founding date,
            // legal representative, status, capital, phone, type). The whole table is sent as one
            // JSON string.
            cloudCheckSearchAdapter.data.forEach {
                val info = ArrayList<Any>()
                info.add(it.company_name)
                info.add(it.company_id.toString())
                info.add(it.incorporation_date.toString())
                info.add(it.legal_representative)
                info.add(it.operation_status)
                info.add(it.registered_capital)
                info.add(it.telephone)
                info.add(it.type)
                data.add(info)
            }
            params["data"] = GsonUtils.toJson(data)
            params["type"] = 4
            presenter.postSearchAdd(params)
        }
    }

    /**
     * 隐藏软键盘
     */
    override fun hideKeyboard() {
        // Brings back the bottom action bar only while the result list is visible; otherwise it is
        // left as is.
        if (rv.visibility == View.VISIBLE) {
            bottomLayout.visibility = View.VISIBLE
        }
    }

    /**
     * 显示软键盘
     */
    override fun showKeyboard() {
        // Hides the bottom action bar while typing, but only while the result list is visible.
        if (rv.visibility == View.VISIBLE) {
            bottomLayout.visibility = View.GONE
        }
    }

    fun postSearchAdd(result: Boolean) {
        // Closes the dialog the save button may have opened for large lists, and is harmless when
        // none is showing.
        dismissLoadingDialog()
        ToastUtils.showShort("保存成功")
    }

    fun showPickerView() {
        val pvOptions: OptionsPickerView<Any> = OptionsPickerBuilder(this) { options1, option2, options3, v ->
            if (Common.polisList___[options1][option2].areaName == "不限") {
                province = Common.provinceList___[options1].areaName
                polis = ""
                area = Common.provinceList___[options1].areaName
            } else {
                province = ""
                polis = Common.polisList___[options1][option2].areaName
                area = Common.polisList___[options1][option2].areaName
            }
            selectArea.text = area
            // Picking a region before any search only updates the label; the first search will
            // then use it.
            if (ObjectUtils.isNotEmpty(keyword)) {
                page = 1
                getData()
            }
        }.run {
            setSubCalSize(18)//确定和取消文字大小
                .setTitleSize(20)//标题文字大小
                .setTitleColor(resources.getColor(R.color.color_33))//标题文字颜色
                .setSubmitColor(resources.getColor(R.color.color_themes))//确定按钮文字颜色
                .setCancelColor(resources.getColor(R.color.color_66))//取消按钮文字颜色
                .setTitleText("城市选择")//标题
                .setDividerColor(resources.getColor(R.color.color_themes))//设置分割线的颜色
                .setTextColorCenter(resources.getColor(R.color.color_33)) //设置选中项文字颜色
                .setContentTextSize(16)//滚轮文字大小
                .build()
        }
        // The first column lists provinces, and the second lists the cities of the selected
        // province, index-aligned with provinceList___.
        pvOptions.setPicker(Common.provinceList___, Common.polisList___)
        pvOptions.show()
    }

    override fun <VT> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> {
        // Bound to this screen's refresh layout.
        return SmartRefreshTransformer(smartRefresh)
    }

    override fun <VT> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT> {
        // Bound to this screen's multi-status view.
        return MultipleStatusViewTransformer(multipleStatusView)
    }

    override fun getColorTheme(): Int? {
        return R.color.tou_ming
    }

    override fun fitsSystemWindows(): Boolean {
        return false
    }

    /**
     * The presenter gets this activity through setView when it is created.
     */
    override fun getP(): CloudCheckSearchPresenter =
        CloudCheckSearchPresenter().apply { setView(this@CloudCheckSearchActivity) }

    override fun getLayoutId(): Int {
        return R.layout.activity_cloud_check_serach
    }

    /**
     * Choices for the company-type dialog; the first entry sends an empty type.
     */
    val enterpriseTypeData = arrayOf(
        "全部",
        "有限责任公司",
        "股份有限公司",
        "集体所有制",
        "股份合作制",
        "国有企业",
        "个体工商户",
        "个人独资企业",
        "有限合伙",
        "普通合伙",
        "外商投资企业",
        "港澳台",
        "联营企业",
        "私营企业"
    )
    /**
     * Created on first use in initView.
     */
    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }
    /**
     * Read and written through the SPUtils delegate under the key "openVIP", with default 0; the
     * value 0 makes exportFile mask phone numbers.
     */
    var openVIP:Int by SPUtils("openVIP",0)
}
