/*
 * Shows company records from the presenter as a paged list. A row's number can be copied, dialled
 * or texted, and records can be exported to a spreadsheet or written to and removed from the
 * device contacts. The presenter hands getSearchSourceRegulateDetail rows of strings, which become
 * CompanySearchData objects kept in enterpriseSearchDetail and allPhoneNameDetail, with the first
 * page put in the adapter. Refresh and load-more re-page enterpriseSearchDetail locally and call
 * the presenter again only while allDetail is empty. Export and contact work run in IO coroutines
 * and switch to Main for toasts and the loading dialog, and the view is masked for users whose
 * openVIP is 0.
 */
package com.obtalix.easytuoke.home.sourceRegulate

import android.content.ContentProviderOperation
import android.content.ContentUris
import android.os.Bundle
import android.provider.ContactsContract
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.CompanySearchData
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.ProgressTransformer
import com.gartetix.lib_base.utils.ExcelUtil
import com.gartetix.lib_base.utils.PageModelUtils
import com.gartetix.lib_base.utils.SPUtils
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.gartetix.lib_base.utils.singleClick
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.home.adapter.EnterpriseOperationAdapter
import com.obtalix.easytuoke.home.presenter.EnterpriseOperationPresenter
import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.activity_source_regulate_operation.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import kotlin.jvm.internal.Ref

class EnterpriseOperationActivity : BaseMvpActivity<EnterpriseOperationPresenter>() {

    /**
     * Sent to the presenter with type in getData. It is set from the "id" bundle entry and stays 0
     * when initData gets no bundle.
     */
    internal var id = 0
    /**
     * The pager in use. Refresh and load-more rebuild it over enterpriseSearchDetail, but
     * getSearchSourceRegulateDetail builds one over allDetail only when it is null.
     */
    internal var pm: PageModelUtils? = null
    internal var type = 0
    internal val sourceRegulateOperationAdapter: EnterpriseOperationAdapter = EnterpriseOperationAdapter()
    /**
     * Holds the same objects as enterpriseSearchDetail, and both are cleared on each new result.
     * exportFile copies these records, so masking there never touches the list.
     */
    internal var allPhoneNameDetail: MutableList<CompanySearchData> = mutableListOf()
    /**
     * The raw rows from the last result. If it is empty, refresh calls the presenter again. Its
     * size fills both counters and sets the export threshold for the loading dialog.
     */
    internal var allDetail: MutableList<MutableList<String>> = mutableListOf()
    /**
     * Rows whose column 6 starts with "1", with matching objects in allPhoneDetail.
     * getSearchSourceRegulateDetail adds to these lists without clearing them.
     */
    private var phoneDetail: MutableList<MutableList<String>> = mutableListOf()
    internal var allPhoneDetail: MutableList<CompanySearchData> = mutableListOf()
    /**
     * Rows whose column 6 is non-empty and does not start with "1", with matching objects in
     * allPlaneDetail. Like the mobile lists, they are only appended to.
     */
    private var planeDetail: MutableList<MutableList<String>> = mutableListOf()
    internal var allPlaneDetail: MutableList<CompanySearchData> = mutableListOf()
    /**
     * The header titles passed to ExcelUtil.initExcel for the exported sheet.
     */
    private var mPhoneTitleData = arrayOf(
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
    internal var enterpriseTypeData = arrayOf("全部", "有限责任公司", "股份有限公司", "集体所有制", "股份合作制", "国有企业", "个体工商户", "个人独资企业", "有限合伙", "普通合伙", "外商投资企业", "港澳台", "联营企业", "私营企业")
    internal var enterpriseSearchDetail: MutableList<CompanySearchData> = mutableListOf()
    internal var enterpriseType = -1
    /**
     * The 1-based page of the pager. Refresh resets it to 1, load-more increments it, and
     * getSearchSourceRegulateDetail shows whatever page it holds.
     */
    internal var page = 1
    internal var operation = 1
    /**
     * Backed by the "openVIP" preference and defaults to 0. A value of 0 masks numbers in the row
     * actions and in the export.
     */
    var openVIP by SPUtils("openVIP", 0)
    private val linearLayoutManager by lazy { LinearLayoutManager(this) }

    override fun addListener() {
        rxTitle.setLeftFinish(this)
        // Load-more stays off until a pager reports a next page.
        smartRefresh.setEnableLoadMore(false)
        //刷新
        smartRefresh.setOnRefreshListener {
            // Once data has arrived, a refresh only re-pages the records already held instead of
            // asking the presenter again.
            if (allDetail.isNotEmpty()) {
                page = 1
                pm = null
                // The pager is built over the converted records in enterpriseSearchDetail, not
                // over the raw rows that the first result was paged from.
                pm = PageModelUtils(enterpriseSearchDetail, 50)
                if (pm != null && pm!!.list.size > 0) {

                    val objects = pm!!.getObjects(page)
                    val data1 = objects as MutableList<CompanySearchData>
                    smartRefresh.setEnableLoadMore(pm!!.isHasNextPage)
                    sourceRegulateOperationAdapter.setList(data1)

                }
                // The other branch finishes the refresh inside getSearchSourceRegulateDetail,
                // after the new data arrives.
                smartRefresh.finishRefresh()
            } else {
                getData()
            }

        }
        //加载
        smartRefresh.setOnLoadMoreListener {
            // The page number goes up before getObjects, so the call fetches the page after the
            // last one shown.
            page++
            pm = null
            pm = PageModelUtils(enterpriseSearchDetail, 50)
            if (pm != null) {
                if (pm!!.list.size > 0) {
                    val objects = pm!!.getObjects(page)
                    val data1 = objects as MutableList<CompanySearchData>
                    smartRefresh.setEnableLoadMore(pm!!.isHasNextPage)
                    // Newly loaded rows copy the select-all checkbox, so a checked select-all also
                    // covers pages loaded later.
                    for (data in data1) {
                        data.isCheck = allSelect.isChecked
                    }
                    sourceRegulateOperationAdapter.addData(data1)
                }
                smartRefresh.finishLoadMore()
            }
        }
        // Each handler class gets its view, 1000 and this activity. The behaviour of the buttons
        // lives in those classes.
        enterpriseTv.setOnClickListener(EnterpriseOperationActivitySingleClick1(enterpriseTv, 1000, this))
        eraseAllTv.setOnClickListener(EnterpriseOperationActivitySingleClick2(eraseAllTv, 1000, this))
        //导入全部号码
        importAddressBook.setOnClickListener(EnterpriseOperationActivitySingleClick3(importAddressBook, 1000, this))
        //全选
        allSelect.singleClick {
            (sourceRegulateOperationAdapter.data as MutableList<CompanySearchData>).forEach {
                it.isCheck = allSelect.isChecked
            }
            sourceRegulateOperationAdapter.notifyDataSetChanged()
            if (allSelect.isChecked) {
                // Shows the number of loaded rows, while getSearchSourceRegulateDetail sets this
                // counter to the full row count.
                allSelectSearchItemTv.text = sourceRegulateOperationAdapter.itemCount.toString()
            } else {
                allSelectSearchItemTv.text = "0"
            }
        }
        importSel.setOnClickListener(EnterpriseOperationActivitySingleClick5(importSel, 1000, this))
        cleanAddressBook.setOnClickListener(EnterpriseOperationActivitySingleClick6(cleanAddressBook, 1000, this))
        massTexting.setOnClickListener(EnterpriseOperationActivitySingleClick7(massTexting, 1000, this))
        derivedForm.setOnClickListener(EnterpriseOperationActivitySingleClick8(derivedForm, 1000, this))

        //复制
        sourceRegulateOperationAdapter.apply {
            // Only these three child views are sent to the item-child listener below.
            addChildClickViewIds(R.id.copyTelephone, R.id.sendMessage, R.id.copyWeiChao)
            setOnItemChildClickListener { adapter, view, position ->
                val data = data[position]

                val data1: String
                // Non-VIP users get a masked number. Example: "13812345678" keeps "138" plus
                // everything from index 7, giving "138****5678". Other numbers keep the first two
                // chars plus the chars at length-3 and length-2: "02112345678" gives "02****67".
                // Shorter numbers keep what they have of those parts.
                if (openVIP == 0 && data.telephone != "-" && data.telephone.isNotEmpty()) {
                    if (data.telephone.startsWith("1")) {
                        val data2 = data.telephone.take(3)
                        val data3 = data.telephone.drop(7)
                        data1 = "$data2****$data3"
                    } else {
                        val data2 = data.telephone.take(2)
                        val data3 = data.telephone.dropLast(1).takeLast(2)
                        data1 = "$data2****$data3"
                    }
                } else {
                    data1 = data.telephone
                }
                // All three actions use data1, so a user whose openVIP is 0 copies, dials or texts
                // the masked number.
                when (view.id) {
                    //复制微信
                    R.id.copyWeiChao -> {
                        ClipboardUtils.copyText("Label", data1)
                        ToastUtils.showShort("复制成功，去微信添加吧")
                    }
                    //拨打电话
                    R.id.copyTelephone -> {
                        CoroutineScope(Dispatchers.Main).launch {
                            PhoneUtils.dial(data1)
                        }
                    }
                    //发送消息
                    R.id.sendMessage -> {
                        CoroutineScope(Dispatchers.Main).launch {
                            // The SMS screen opens with the row's number and an empty message
                            // body.
                            PhoneUtils.sendSms(data1, "")
                        }
                    }
                }
            }

        }

    }

    override fun recheckPermissions() {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // Any exception in this block, whether from the permission request or from the
                // later steps, ends in the catch. There it shows the permission toast and
                // dismisses the dialog.
                requestPermissionsForResult(
                    this@EnterpriseOperationActivity,
                    *Common.permissions_1
                )
                val size = allDetail.size
                // With no rows, nothing is exported and no dialog is shown.
                if (size == 0) {
                    ToastUtils.showShort("导出表格信息不能为空")
                    return@launch
                }
                // Exports of 20 or more rows show a blocking dialog, and smaller ones show only a
                // toast. The Main block in exportFile dismisses the dialog in both cases.
                if (size >= 20) {
                    showLoadingDialog("正在导出，请稍后")
                } else {
                    ToastUtils.showShort("正在导出，请稍后")
                }
                exportFile()
            } catch (e: Exception) {
                ToastUtils.showShort("请同意读写存储权限")
                dismissLoadingDialog()
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        rv.layoutManager = linearLayoutManager
        rv.adapter = sourceRegulateOperationAdapter
        enterpriseTv.visibility = View.VISIBLE
    }

    override fun initData(bundle: Bundle?) {
        if (bundle != null) {
            id = bundle.getInt("id")
        }
        getData()
    }

    //搜索结果
    fun getSearchSourceRegulateDetail(data: MutableList<MutableList<String>>) {
        // A null or empty result takes the else branch, which zeroes both counters and shows the
        // empty state.
        if (ObjectUtils.isNotEmpty(data)) {
            for (i in 0 until data.size) {
                for (j in 0 until data[i].size) {
                    // Cells that ObjectUtils reports as empty, such as null, become empty strings,
                    // so every CompanySearchData field below gets a string.
                    if (ObjectUtils.isEmpty(data[i][j])) {
                        data[i][j] = ""
                    }
                }
            }
            Log.e("aaaaa", "data = $data")
            allPhoneNameDetail.clear()
            enterpriseSearchDetail.clear()
            multipleStatusView.showContent()
            // allDetail takes this same list, so the cleaned cells are what paging, the counters
            // and the conversion below read.
            allDetail = data
            // A pager is built over allDetail only when none exists. Otherwise the existing pager
            // and the current page are reused.
            if (pm == null) {
                pm = PageModelUtils(allDetail, 50)
            }
            var enterpriseSearchShow = mutableListOf<CompanySearchData>()
            if (pm != null) {
                (pm!!.getObjects(page) as MutableList<MutableList<String>>).forEach { data ->
                    enterpriseSearchShow.add(data.run {
                        // Each row must have at least 27 cells, indexes 0 to 26, or indexing
                        // throws. Cells 1 and 0 are passed in swapped order, and isCheck starts
                        // false.
                        CompanySearchData(
                            this[1],
                            this[0],
                            this[2],
                            this[3],
                            this[4],
                            this[5],
                            this[6],
                            this[7],
                            this[8],
                            this[9],
                            this[10],
                            this[11],
                            this[12],
                            this[13],
                            this[14],
                            this[15],
                            this[16],
                            this[17],
                            this[18],
                            this[19],
                            this[20],
                            this[21],
                            this[22],
                            this[23],
                            this[24],
                            this[25],
                            this[26],
                            false
                        )
                    })
                }
                // Load-more is enabled only if the pager reports more pages than the one just
                // shown.
                smartRefresh.setEnableLoadMore(pm!!.isHasNextPage)
            }
            Log.e("aaaaa", "data = $data")
            // Every row is converted again. These objects, not the first-page ones above, are
            // shared by allPhoneNameDetail and enterpriseSearchDetail, which refresh, load-more
            // and export read.
            allDetail.forEach {
                val data1 = CompanySearchData(
                    it[1],
                    it[0],
                    it[2],
                    it[3],
                    it[4],
                    it[5],
                    it[6],
                    it[7],
                    it[8],
                    it[9],
                    it[10],
                    it[11],
                    it[12],
                    it[13],
                    it[14],
                    it[15],
                    it[16],
                    it[17],
                    it[18],
                    it[19],
                    it[20],
                    it[21],
                    it[22],
                    it[23],
                    it[24],
                    it[25],
                    it[26],
                    false
                )
                allPhoneNameDetail.add(data1)
                enterpriseSearchDetail.add(data1)
                // Column 6 is read as the telephone. For example, "13812345678" goes to the mobile
                // lists and "02112345678" to the landline lists. An empty cell goes to neither.
                if (ObjectUtils.isNotEmpty(it[6])) {
                    val telephone = it[6]
                    if (telephone.startsWith("1")) {
                        allPhoneDetail.add(data1)
                        phoneDetail.add(it)
                    } else {
                        allPlaneDetail.add(data1)
                        planeDetail.add(it)
                    }
                }
            }
            sourceRegulateOperationAdapter.setList(enterpriseSearchShow)
            val size = allDetail.size
            searchItemTv.text = size.toString()
            // Both counters show the full row count, not the size of the page shown.
            allSelectSearchItemTv.text = size.toString()
        } else {
            searchItemTv.text = "0"
            allSelectSearchItemTv.text = "0"
            multipleStatusView.showEmpty()
        }
        // Runs on both branches and ends the refresh spinner, including when a refresh with empty
        // allDetail called getData.
        smartRefresh.finishRefresh()
    }

    private fun getData() {
        // The request carries only id and type. type is 0 unless set elsewhere.
        val map: MutableMap<String, Any> = HashMap()
        map["id"] = id
        map["type"] = type
        presenter.getSearchSourceRegulateDetail(map)
    }

    fun postSearchUpdate(result: Boolean) {

    }

    override fun <VT> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT> {
        // Ties request state to multipleStatusView, the same view that
        // getSearchSourceRegulateDetail switches to content or empty.
        return MultipleStatusViewTransformer(multipleStatusView)
    }

    override fun <VT> getPrgressTransformer(): ObservableTransformer<VT, VT> {
        return ProgressTransformer(this)
    }

    override fun getP(): EnterpriseOperationPresenter {
        // The presenter is given this activity as its view before it is returned.
        return EnterpriseOperationPresenter().apply {
            setView(this@EnterpriseOperationActivity)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_source_regulate_operation
    }

    private fun exportFile() {
        // The millisecond timestamp is taken on the calling thread and becomes part of the file
        // name, so each export gets its own file.
        val toString = TimeUtils.getNowMills()
        CoroutineScope(Dispatchers.IO).launch {
            var PhoneFile = PathUtils.getExternalDownloadsPath()
            val file = File(PhoneFile)
            if (!file.exists()) {
                file.mkdirs()
            } else {
                file.delete()
                file.mkdirs()
            }
            // data class copy() makes new record objects, so setting telephone on them leaves the
            // shared list records unchanged.
            val exportDetail = allPhoneNameDetail.map { it.copy() }
            exportDetail.forEachIndexed { index, data ->
                if (ObjectUtils.isNotEmpty(data.telephone)) {
                    // This masks the telephone inside separate export records, so the shared
                    // records shown in the list keep the full number.
                    // The mobile tail here is at most indexes 7 to 10; shorter numbers keep what
                    // they have of those parts.
                    if (openVIP == 0 && data.telephone != "-") {
                        exportDetail[index].telephone =
                            if (data.telephone.startsWith("1")) {
                                val data2 = data.telephone.take(3)
                                // For example, "138123456789" gives "138****5678". take(4) keeps
                                // at most four tail characters, unlike the row actions, which keep
                                // everything from index 7.
                                val data3 = data.telephone.drop(7).take(4)
                                "$data2****$data3"
                            } else {
                                "${data.telephone.take(2)}****${data.telephone.dropLast(1).takeLast(2)}"
                            }
                    }
                }
            }
            // For example, the file becomes "<downloads>/示例资源<millis>.xls".
            PhoneFile = "$PhoneFile/示例资源${toString}.xls"
            val flag: Boolean
            // The sheet is set up with its name and header titles at this path before the records
            // are written to the same path.
            ExcelUtil.initExcel(PhoneFile, "示例资源", mPhoneTitleData)
            flag =
                ExcelUtil.writeObjListToExcelEnterprise(exportDetail, PhoneFile, mContext)
            // UI work moves back to Main. The dialog is dismissed whether writing succeeded or
            // not.
            CoroutineScope(Dispatchers.Main).launch {
                dismissLoadingDialog()
                if (flag) {
                    ToastUtils.showShort("导出成功：$PhoneFile")
                    // The saved path reaches showExportResult wrapped in a Ref.ObjectRef.
                    showExportResult(flag, this@EnterpriseOperationActivity, Ref.ObjectRef<String>().also { it.element = PhoneFile })
                } else {
                    ToastUtils.showShort("导出失败")
                }
            }
        }
    }

    // 批量删除客源的联系人
    internal fun del() {
        // Set to false only on the IO thread after a failed batch. The Main block reads it after
        // that work finishes, because it is launched afterwards in the same coroutine.
        var flag = true
        CoroutineScope(Dispatchers.IO).launch {
            val mBuilder = java.util.ArrayList<ContentProviderOperation>()
            val resolver = contentResolver
            // Queries every phone data row on the device, with no selection, and filters by
            // display name in the loop.
            val cur = resolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null
            )
            cur?.let {
                while (cur.moveToNext()) {
                    val rawId = cur.getLong(cur.getColumnIndex("raw_contact_id"))
                    val name = cur.getString(cur.getColumnIndex("display_name"))
                    // Matches names containing "客源", the prefix that batchAddContact puts on the
                    // names it inserts. The whole raw contact is deleted.
                    if (name.contains("客源")) {
                        mBuilder.add(
                            ContentProviderOperation.newDelete(
                                ContentUris.withAppendedId(
                                    ContactsContract.RawContacts.CONTENT_URI,
                                    rawId
                                )
                            )
                                .withYieldAllowed(true).build()
                        )
                    }
                }
                cur.close()
                try {
                    // All collected deletions go in one batch. If the cursor is null, nothing is
                    // deleted, no failure toast is shown, and the dialog is still dismissed.
                    resolver.applyBatch("com.android.contacts", mBuilder)
                    ToastUtils.showShort("删除成功")
                } catch (e: java.lang.Exception) {
                    flag = false
                    e.printStackTrace()
                }
            }
            CoroutineScope(Dispatchers.Main).launch {
                if (!flag) {
                    ToastUtils.showShort("删除失败")
                }
                dismissLoadingDialog()
            }
        }
    }

    /**
     * 一次性插入多组表数据
     */
    internal fun batchAddContact(data: List<CompanySearchData>): Boolean {
        // Becomes false when a batch or the loop throws inside the IO coroutine.
        var flag = true
        CoroutineScope(Dispatchers.IO).launch {
            try {
                if (data.isNotEmpty()) {
                    val size = data.size
                    var i = 0
                    var index = -1
                    // index is the 0-based position of the record, and i counts the records
                    // processed so far. Both go up once per record.
                    data.forEach {
                        index++
                        i++
                        val name = it.company_name
                        // A record with an empty company_name is not inserted. It is only marked
                        // with isCheck = true.
                        if (ObjectUtils.isEmpty(name)) {
                            data[index].isCheck = true
                        } else {
                            // Each record gets its own batch of three operations. Back reference 0
                            // points to the raw contact inserted first in that batch, so the phone
                            // row and name row attach to it.
                            val ops: ArrayList<ContentProviderOperation> = arrayListOf()
                            // 添加电话
                            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                                .withYieldAllowed(true).build())
                            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                //前面获取到的RawContact.
                                .withValueBackReference(
                                    ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                                .withValue(ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                                //添加号码
                                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
                                    it.telephone)
                                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                                    ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                                .withValue(ContactsContract.Data.RAW_CONTACT_ID, 0)
                                .withValue(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                    it.company_name)
                                .withYieldAllowed(true).build())
                            // 添加名字
                            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                                .withValue(ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                                    ("客源" + name))
                                .withYieldAllowed(true).build())
                            //提示 真正开始操作 RawContact.
                            try {
                                //批量插入联系人
                                contentResolver.applyBatch(ContactsContract.AUTHORITY, ops)
                            } catch (e: Exception) {
                                // On failure the dialog is dismissed and flag goes false, but the
                                // loop goes on with the next record.
                                CoroutineScope(Dispatchers.Main).launch {
                                    dismissLoadingDialog()
                                }
                                flag = false
                            }
                            // Copies the counters into vals so the Main coroutine sees this
                            // record's values and not later increments.
                            val row = index
                            val done = i
                            CoroutineScope(Dispatchers.Main).launch {
                                // For example, with 3 records the third gives done = 3, so endNum
                                // is 0 and the dialog is dismissed. The first two get isCheck =
                                // true, and the last one is not marked here.
                                val endNum = size - done
                                if (endNum == 0) {
                                    dismissLoadingDialog()
                                } else {
                                    data[row].isCheck = true
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                flag = false
            }
        }
        return flag
    }
}
