/*
 * Shows a paged list of customer-source rows fetched by id and type, and lets the user export them
 * to a spreadsheet, add them to the device contacts, delete those contacts, and text or copy
 * single numbers. Rows reach getSearchSourceRegulateDetail, which keeps them all in allDetail,
 * splits them by number kind and hands the first page to the adapter through a PageModelUtils
 * pager held in pm. The refresh and load-more listeners read later pages from that same pager,
 * tracked by page. Export goes through recheckPermissions and then exportFile. Contact writes and
 * deletes also run on IO coroutines and report back on the main thread with a toast after
 * dismissing the loading dialog.
 */
package com.obtalix.easytuoke.home.sourceRegulate

import android.content.ContentProviderOperation
import android.content.ContentUris
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.util.Log
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.SourceRegulateDetailBean
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.ProgressTransformer
import com.gartetix.lib_base.utils.ContactsOperationUtil
import com.gartetix.lib_base.utils.ExcelUtil
import com.gartetix.lib_base.utils.PageModelUtils
import com.gartetix.lib_base.utils.SPUtils
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.view.MultipleStatusView
import com.gartetix.lib_base.view.TitleView
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.home.adapter.SourceRegulateOperationAdapter
import com.obtalix.easytuoke.home.presenter.SourceRegulateOperationPresenter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.ObservableTransformer
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SourceRegulateOperationActivity :
    BaseMvpActivity<SourceRegulateOperationPresenter>() {
    /**
     * Each call builds a new presenter and binds it to this activity.
     */
    override fun getP(): SourceRegulateOperationPresenter =
        SourceRegulateOperationPresenter().also {
            it.setView(this)
        }
    override fun getLayoutId(): Int =
        R.layout.activity_source_regulate_operation
    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(
            this
        )
    }
    /**
     * Holds only the pages loaded so far, not every row; export and the counters read the full
     * lists instead.
     */
    internal val sourceRegulateOperationAdapter: SourceRegulateOperationAdapter =
        SourceRegulateOperationAdapter()


    //全部
    internal val allPhoneNameDetail: MutableList<SourceRegulateDetailBean> = mutableListOf()

    //全部
    var allDetail: List<List<String>> = mutableListOf()

    //手机号
    internal val phoneDetail: MutableList<List<String>> = mutableListOf()

    //手机号信息姓名电话
    internal val allPhoneDetail: MutableList<SourceRegulateDetailBean> = mutableListOf()

    //非手机号
    internal val planeDetail: MutableList<List<String>> = mutableListOf()
    /**
     * Beans for rows whose number does not start with "1"; planeDetail holds the same rows in raw
     * form. A row with an empty number goes into neither this list nor the mobile lists.
     */
    internal val allPlaneDetail: MutableList<SourceRegulateDetailBean> = mutableListOf()

    /**
     * Header row of the exported sheet, one heading per column.
     */
    private val mPhoneTitleData = arrayOf("店名", "电话", "地址")

    /**
     * Read from the launching bundle and sent with every detail request; it stays 0 when no bundle
     * is given.
     */
    internal var id: Int = 0

    //0全部 1手机号 2其他
    internal var type = 0;
    /**
     * Built only when null, so once created it keeps paging the list it was first given, even
     * after type or the data changes.
     */
    var pm: PageModelUtils? = null
    /**
     * One-based page index: refresh sets it back to 1 and load-more increments it before reading.
     */
    var page = 1
    var operation = 1
    /**
     * Persisted through SPUtils under the key "openVIP" with default 0; a value of 0 turns on
     * number masking in export and in the item actions.
     */
    var openVIP by SPUtils("openVIP", 0)
    override fun initData(bundle: Bundle?) {
        bundle?.let {
            id = it.getInt("id")
        }
        // The request goes out as soon as id is read, so it uses type's default of 0 (all rows).
        getData()
    }

    private fun getData() {
        val map = HashMap<String, Any>()
        map["id"] = id
        map["type"] = type
        presenter.getSearchSourceRegulateDetail(map)

    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rv).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rv).adapter = sourceRegulateOperationAdapter
    }

    /**
     * A refused permission surfaces as an exception, which is caught, toasted and ends the
     * coroutine before any size check.
     */
    override fun recheckPermissions() {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                this@SourceRegulateOperationActivity.requestPermissionsForResult(*Common.permissions_1)
            } catch (e: Exception) {
                ToastUtils.showShort("请同意读写存储权限")
                dismissLoadingDialog()
                return@launch
            }

            try {
                val size = allDetail.size
                // Nothing is written when no rows have arrived yet.
                if (size == 0) {

                    ToastUtils.showShort("导出表格信息不能为空")
                    return@launch
                }

                // The blocking dialog is shown only for larger exports: with 25 rows the dialog
                // appears, with 19 only a toast does. exportFile dismisses the dialog either way,
                // which has no visible effect when none was shown.
                if (size >= 20) {
                    showLoadingDialog("正在导出，请稍后")
                } else {
                    ToastUtils.showShort("正在导出，请稍后")
                }

                // Returns as soon as the IO coroutine is launched, so this catch does not see
                // failures from writing the file.
                exportFile()


            } catch (e: Exception) {
                ToastUtils.showShort("请同意读写存储权限")
                dismissLoadingDialog()
            }

        }
    }

    private fun exportFile() {

        // Taken in milliseconds and placed in the file name, so each export gets its own file.
        val time = TimeUtils.getNowMills()
        CoroutineScope(Dispatchers.IO).launch {
            var path = PathUtils.getExternalDownloadsPath()
            val appDir = File(path)
            if (!appDir.exists()) {
                appDir.mkdirs()
            } else {
                appDir.delete()
                appDir.mkdirs()
            }
            // With openVIP at 0 each number other than "-" (no number) is masked before export: one
            // starting with "1" keeps its first 3 and last chars from index 7, so "13812345678"
            // becomes "138****5678". Any other keeps its first 2 chars plus the two before the
            // last, so "02161234567" becomes "02****56".
            val originalPhones = allPhoneNameDetail.map { it.phone }
            for ((index, i) in allPhoneNameDetail.withIndex()) {
                // Empty numbers are skipped and exported as they are.
                if (ObjectUtils.isNotEmpty(i.phone)) {
                    val phone: String
                    if (openVIP == 0 && i.phone != "-") {
                        if (i.phone.startsWith("1")) {
                            phone = i.phone.take(3) + "****" + i.phone.drop(7)
                        } else {
                            phone = i.phone.take(2) + "****" + i.phone.dropLast(1).takeLast(2)
                        }
                    } else {
                        phone = i.phone
                    }
                    // The masked value is written back into allPhoneNameDetail until the file is
                    // written; the original numbers are then put back.
                    allPhoneNameDetail[index].phone = phone
                }
            }
            // Starts with "/" because it is appended straight onto the directory path.
            val fileName = "/客源数据$time.xls"
            path += fileName
            // The workbook is first set up at path with the sheet name and headers, then the
            // (possibly masked) rows are written to the same path.
            ExcelUtil.initExcel(path, "客源数据", mPhoneTitleData)
            val writeObjListToExcelSource: Boolean =
                ExcelUtil.writeObjListToExcelSource(allPhoneNameDetail, path, mContext)
            // Restoring by index works because originalPhones was taken from this list in the same
            // order and the list is not resized in between.
            for ((index, p) in originalPhones.withIndex()) {
                allPhoneNameDetail[index].phone = p
            }


            // Toasts and the dialog are UI work, so the result is handed back to the main thread.
            CoroutineScope(Dispatchers.Main).launch {
                if (writeObjListToExcelSource) {
                    ToastUtils.showShort("文件已保存至\n$path")
                    this@SourceRegulateOperationActivity.dismissLoadingDialog()
                } else {
                    this@SourceRegulateOperationActivity.dismissLoadingDialog()
                    ToastUtils.showShort("文件保存失败")
                }
            }
        }


    }


    /**
     * Removes every raw contact whose display name contains "客源", the prefix used by
     * batchAddContact and the item's add-contact button.
     */
    fun del() {
        var deleteSuccess = true
        CoroutineScope(Dispatchers.IO).launch {
            // Collects the delete operations so they are sent to the contacts provider in one
            // batch.
            val ops = java.util.ArrayList<ContentProviderOperation>()
            //传入本地通讯录的key（本地通信录约定的一些字段名）//ContactsContract类里面包含了本地通讯录能获得和操作的字段信息
            val rawCursor = this@SourceRegulateOperationActivity.contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, null, null, null
            )

            if (rawCursor != null) {
                while (rawCursor.moveToNext()) {
                    // The raw contact id is used so the delete removes the whole raw contact, not
                    // just the phone row. A contact with two numbers yields two rows and so two
                    // deletes for the same id.
                    val id = rawCursor.getLong(rawCursor.getColumnIndex("raw_contact_id"))
                    val name =
                        rawCursor.getString(rawCursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME))
                    if (name.contains("客源")) {
                        ops.add(
                            ContentProviderOperation.newDelete(
                                ContentUris.withAppendedId(
                                    ContactsContract.RawContacts.CONTENT_URI,
                                    id
                                )
                            )
                                .withYieldAllowed(true)
                                .build()
                        )
                    }
                }
                rawCursor.close()
                try {
                    this@SourceRegulateOperationActivity.contentResolver.applyBatch(
                        ContactsContract.AUTHORITY,
                        ops
                    )
                    ToastUtils.showShort("删除成功")

                } catch (e: Exception) {
                    deleteSuccess = false
                    e.printStackTrace()
                }
            }
            // deleteSuccess is only set to false by a failed batch, so a null cursor gives neither
            // the success nor the failure toast.
            CoroutineScope(Dispatchers.Main).launch {
                dismissLoadingDialog()
                if (!deleteSuccess) {
                    ToastUtils.showShort("删除失败")
                }
            }
        }

    }


    /**
     * Inserts each bean as a contact named "客源_" plus its name, one insert per row, on an IO
     * coroutine; any exception stops the loop at that row and reports failure.
     */
    fun batchAddContact(data: List<SourceRegulateDetailBean>): Boolean {
        var success = true

        CoroutineScope(Dispatchers.IO).launch {
            try {
                for (i in data.indices) {
                    ContactsOperationUtil.insertPhone(
                        this@SourceRegulateOperationActivity,
                        "客源" + "_" + data[i].name,
                        data[i].phone
                    )
                }
            } catch (e: Exception) {
                success = false
                e.printStackTrace()
            }
            CoroutineScope(Dispatchers.Main).launch {
                this@SourceRegulateOperationActivity.dismissLoadingDialog()
                ToastUtils.showShort(if (success) "添加成功" else "添加失败")

            }
        }

        return success
    }

    /**
     * Builds every view of the data from one result: the first page for the adapter, the full bean
     * list for export, and the mobile and other-number splits. Each row is read as number at index
     * 1, optional third field at index 2.
     */
    fun getSearchSourceRegulateDetail(data: List<List<String>>) {
        if (ObjectUtils.isNotEmpty(data)) {
            // Cleared first so a repeated result does not add its rows a second time to the export
            // list.
            allPhoneNameDetail.clear()
            findViewById<MultipleStatusView>(R.id.multipleStatusView).showContent()
            allDetail = data
            // On later calls the existing pager is reused, so the page shown comes from the list
            // it was built with.
            if (pm == null) {
                pm = PageModelUtils(allDetail, 50)
            }
            var list1: MutableList<SourceRegulateDetailBean> = mutableListOf()
            if (pm != null) {
                // Reads the current value of page, which this method does not reset.
                val objects = pm?.getObjects(page) as MutableList<MutableList<String>>
                for (objects in objects) {
                    list1.add(
                        if (objects.size > 2) {
                            SourceRegulateDetailBean(
                                objects[0],
                                objects[1],
                                objects[2],
                                false
                            )
                        } else {
                            SourceRegulateDetailBean(
                                objects[0], objects[1], "", false
                            )
                        }
                    )
                }
                // Load-more stays enabled only while the pager reports another page.
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(pm!!.isHasNextPage)
            }


            // Walks every row, not just the page. For example, "13800000000" goes to the mobile
            // lists, "02161234567" to the other-number lists, and "" to neither, while all three
            // still go to allPhoneNameDetail for export.
            for (i in allDetail) {

                val s: SourceRegulateDetailBean = if (i.size > 2) {
                    SourceRegulateDetailBean(i[0], i[1], i[2], false)
                } else {
                    SourceRegulateDetailBean(i[0], i[1], "", false)
                }

                allPhoneNameDetail.add(s)
                val phone = i[1]
                if (ObjectUtils.isNotEmpty(phone)) {
                    if (phone.startsWith("1")) {
                        allPhoneDetail.add(s)
                        phoneDetail.add(i)
                    } else {
                        allPlaneDetail.add(s)
                        planeDetail.add(i)
                    }
                }
            }

            // The adapter is given only the current page; further pages arrive through load-more.
            sourceRegulateOperationAdapter!!.setList(list1)


            val size = allDetail!!.size
            // Both counters show the total row count, not the number of rows on screen.
            findViewById<TextView>(R.id.searchItemTv).text = size.toString()
            findViewById<TextView>(R.id.allSelectSearchItemTv).text = size.toString()
            Log.e("444444444444", data.toString())

        } else {
            findViewById<TextView>(R.id.searchItemTv).text = "0"
            findViewById<TextView>(R.id.allSelectSearchItemTv).text = "0"
            findViewById<MultipleStatusView>(R.id.multipleStatusView).showEmpty()
        }
        // Called in both branches so the pull-to-refresh spinner always stops.
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh()
    }


    override fun addListener() {
        findViewById<TitleView>(R.id.rxTitle).setLeftFinish(this)
        // Load-more is off until a result has shown whether a second page exists.
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshListener {
            // With data already held, refresh re-pages locally from page 1 instead of asking the
            // presenter again; only an empty data set triggers a new request.
            if (allDetail!!.isNotEmpty()) {
                page = 1
                sourceRegulateOperationAdapter!!.data.clear()
                sourceRegulateOperationAdapter!!.notifyDataSetChanged()

                if (pm == null) {
                    // type picks the pager's source list: 0 all rows, 1 mobile numbers, 2 other
                    // numbers.
                    when (type) {
                        0 -> {
                            pm = PageModelUtils(allDetail, 50)
                        }
                        1 -> {
                            pm = PageModelUtils(phoneDetail, 50)
                        }
                        2 -> {
                            pm = PageModelUtils(planeDetail, 50)
                        }
                    }
                }
                var list1: MutableList<SourceRegulateDetailBean> = mutableListOf()
                if (pm != null && pm!!.list.size > 0) {
                    val objects = pm!!.getObjects(page) as MutableList<MutableList<String>>
                    for (objects in objects) {
                        list1.add(
                            if (objects.size > 2) {
                                SourceRegulateDetailBean(
                                    objects[0],
                                    objects[1],
                                    objects[2],
                                    false
                                )
                            } else {
                                SourceRegulateDetailBean(
                                    objects[0], objects[1], "", false
                                )
                            }
                        )
                    }
                    findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(pm!!.isHasNextPage)
                }
                // Appended to the adapter cleared above, so the list shows only page 1 after
                // refresh.
                sourceRegulateOperationAdapter!!.addData(list1)


                findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh()
            } else {
                getData()

            }

        }
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnLoadMoreListener {
            // Incremented before reading, so the first load-more fetches page 2.
            page++

            if (pm == null) {
                when (type) {
                    0 -> {
                        pm = PageModelUtils(allDetail, 50)
                    }
                    1 -> {
                        pm = PageModelUtils(phoneDetail, 50)
                    }
                    2 -> {
                        pm = PageModelUtils(planeDetail, 50)
                    }
                }
            }
            var list: MutableList<SourceRegulateDetailBean> = mutableListOf()
            if (pm != null && pm!!.list.size > 0) {
                val objects = pm!!.getObjects(page) as MutableList<MutableList<String>>
                for (objects in objects) {
                    list.add(
                        if (objects.size > 2) {
                            // New rows take the select-all checkbox state, so rows loaded after
                            // select-all is ticked are selected as well.
                            SourceRegulateDetailBean(
                                objects[0],
                                objects[1],
                                objects[2],
                                findViewById<CheckBox>(R.id.allSelect).isChecked
                            )
                        } else {
                            SourceRegulateDetailBean(
                                objects[0],
                                objects[1],
                                "",
                                findViewById<CheckBox>(R.id.allSelect).isChecked
                            )
                        }
                    )
                }
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(pm!!.isHasNextPage)
            }
            sourceRegulateOperationAdapter!!.addData(list)

            findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadMore()
        }
        findViewById<TextView>(R.id.eraseAllTv).let { it.setOnClickListener(SourceRegulateClick1(it, 1000, this)) }


        findViewById<LinearLayout>(R.id.importAddressBook).let { it.setOnClickListener(SourceRegulateClick2(it, 1000, this)) }
        findViewById<CheckBox>(R.id.allSelect).let { it.setOnClickListener(SourceRegulateClick3(it, 1000, this)) }

        findViewById<TextView>(R.id.importSel).let { it.setOnClickListener(SourceRegulateClick4(it, 1000, this)) }
        findViewById<LinearLayout>(R.id.cleanAddressBook).let { it.setOnClickListener(SourceRegulateClick5(it, 1000, this)) }
        findViewById<LinearLayout>(R.id.massTexting).let { it.setOnClickListener(SourceRegulateClick6(it, 1000, this)) }
        // Export starts with a permission request, passing a text that explains why storage access
        // is needed.
        findViewById<LinearLayout>(R.id.derivedForm).singleClick {
//            开始导出
            val content = "用以存储缓存图片和导出表格和下载商品图片"
            requestPermission(this@SourceRegulateOperationActivity, content)


        }

        // Whole-row clicks do nothing; only the three child views registered below react.
        sourceRegulateOperationAdapter!!.setOnItemClickListener { _, _, _ ->

        }

        sourceRegulateOperationAdapter!!.addChildClickViewIds(
            R.id.addContactTv, R.id.sendMessage, R.id.copyTv
        )

        sourceRegulateOperationAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val data = sourceRegulateOperationAdapter!!.data[position]
            // Applies the same masking rule as the export, so with openVIP at 0 the contact, the
            // SMS and the clipboard all receive the masked number.
            val phone: String = if (openVIP == 0 && data.phone != "-") {
                if (data.phone.startsWith("1")) {
                    data.phone.take(3) + "****" + data.phone.drop(7)
                } else {
                    data.phone.take(2) + "****" + data.phone.dropLast(1).takeLast(2)
                }
            } else {
                data.phone
            }

            when (view.id) {
                R.id.addContactTv -> {

                    CoroutineScope(Dispatchers.Main).launch {
                        // The contact is named "客源_" plus the number, which puts it among the
                        // contacts that del() removes.
                        ContactsOperationUtil.insertPhone(
                            this@SourceRegulateOperationActivity,
                            "客源" + "_" + phone,
                            phone
                        );
                    }



                }

                R.id.sendMessage -> {
                    CoroutineScope(Dispatchers.Main).launch {
                        // 纯文本
                        val intent = Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.type = "vnd.android-dir/mms-sms";
                        intent.putExtra("address", phone);
                        intent.putExtra("sms_body", "hello mySelf")
                        startActivity(intent);
                    }
                }
                R.id.copyTv -> {
                    // Copies the number under the label "Label", then toasts to say it was copied.
                    ClipboardUtils.copyText("Label", phone)
                    ToastUtils.showShort("复制成功，去微信添加吧")

                }
            }
        }
    }


    /**
     * Binds the transformer to this screen's status view so requests can drive its loading,
     * content and empty states.
     */
    override fun <VT> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT> {
        // 直接绑定MultipleStatusView的transformer，取值操作都封装到trasformer中了。
        return MultipleStatusViewTransformer(findViewById<MultipleStatusView>(R.id.multipleStatusView))
    }

    /**
     * Ties the progress transformer to this activity.
     */
    override fun <VT> getPrgressTransformer(): ObservableTransformer<VT, VT> {
        return ProgressTransformer(this)
    }

    fun postSearchUpdate(result: Boolean) {
    }


}
