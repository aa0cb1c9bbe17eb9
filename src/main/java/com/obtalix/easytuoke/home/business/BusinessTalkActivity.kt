/*
 * Runs a business-lookup screen: the user picks a business type, an industry and a city, and the
 * presenter then fetches matching businesses a page at a time. The presenter calls
 * getExpandAccurate with each page, which masks phone numbers for users where openVIP is 0 and
 * fills the list. The industry arrives through an EventBus RefreshInfoEvent, and the city comes
 * from a two-level picker; both are stored in cateId/cateName and areaId/areaName. Row buttons
 * open map navigation, place a call after a permission check, or copy the number. A bulk action
 * writes every listed business into the device contacts on an IO coroutine.
 */
package com.obtalix.easytuoke.home.business

import android.content.ContentProviderOperation
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.BusinessCategoryBean
import com.gartetix.lib_base.bean.BusinessTalkListBean
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.utils.SPUtils
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.home.cityTalk.CopyWxPopup
import com.obtalix.easytuoke.home.groupHelper.GroupHelperActivity
import com.obtalix.easytuoke.home.presenter.BusinessTalkPresenter
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import io.reactivex.ObservableTransformer
import java.io.File
import kotlinx.android.synthetic.main.activity_business_talk.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BusinessTalkActivity : BaseMvpActivity<BusinessTalkPresenter>() {
    /**
     * Backed by SPUtils under the key "openVIP" with a default of 0; getExpandAccurate masks phone
     * numbers whenever this is 0.
     */
    var openVIP by SPUtils("openVIP", 0)

    override fun getP(): BusinessTalkPresenter {
        return BusinessTalkPresenter().apply {
            setView(this@BusinessTalkActivity)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_business_talk
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * 0 means no industry has been chosen yet, and getData refuses to request until
     * onPersonalSuccess sets it.
     */
    var cateId = 0
    private val linearLayoutManager by lazy { LinearLayoutManager(this) }
    val businessTalkAdapter = BusinessTalkAdapter()
    /**
     * Request page number; the retry handler and the first search reset it to 1, and later
     * searches add 1.
     */
    var page = 1

    override fun initView(savedInstanceState: Bundle?) {
        rv.layoutManager = linearLayoutManager
        rv.adapter = businessTalkAdapter
    }

    /**
     * Checks that an industry and a region are both set, showing a toast and stopping at the first
     * one missing, then passes the query map to the presenter.
     */
    fun getData() {
        if (cateId == 0) {
            ToastUtils.showShort("请先选择行业")
            return
        }
        if (ObjectUtils.isEmpty(areaId)) {
            ToastUtils.showShort("请先选择地区")
            return
        }
        val map = HashMap<String, Any>()
        map["cate_id"] = cateId
        map["area_id"] = areaId
        map["page"] = page
        getPresenter().getExpandAccurate(map)
    }

    override fun addListener() {
        rxTitle.setLeftFinish(this)
        // Retrying after an error always restarts from the first page.
        multipleStatusView.setOnRetryClickListener {
            page = 1
            getData()
        }
        //选择地区
        selectArea.singleClick {
            showPickerView()
        }
        //选择行业
        business.singleClick {
            // An industry can only be searched once a business type has been picked into
            // stairBusiness.
            if (ObjectUtils.isEmpty(stairBusiness.getText().toString())) {
                ToastUtils.showShort("请先选择类型")
            } else {
                startActivity(SearchBusinessActivity::class.java)
            }
        }
        //选择类型
        stairBusiness.singleClick {
            // The bottom list writes the chosen type into stairBusiness, which is the text the
            // industry click checks.
            XPopup.Builder(mContext)
                    .isDestroyOnDismiss(true)
                    .asBottomList(
                            "",
                            arrayOf("经销商", "厂家", "零售商"),
                            object : OnSelectListener {
                                override fun onSelect(position: Int, text: String) {
                                    stairBusiness.setText(text)
                                }
                            }).show()
        }

        //短信群发
        massTexting.singleClick {
            // Hands the current industry and region selection, both ids and display names, to the
            // group-messaging screen.
            val bundle = Bundle()
            bundle.putInt("cateId", cateId)
            bundle.putString("areaId", areaId)
            bundle.putString("cateName", cateName)
            bundle.putString("areaName", areaName)
            startActivity(GroupHelperActivity::class.java, bundle)
        }
        //一键导入
        oneKeyAdd.singleClick {
            // Contacts permission is requested first; if it is refused, the exception skips the
            // import and dismisses any loading dialog.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    //动态获取通讯录权限
                    requestPermissionsForResult(this@BusinessTalkActivity as RxAppCompatActivity, *Common.permissionsContacts)
                    // The loading dialog is shown only for lists of 20 or more rows, and
                    // batchAddContact dismisses it when it finishes.
                    if (businessTalkAdapter.data.size>=20){
                        showLoadingDialog("正在导入，请稍后")
                    }
                    batchAddContact()
                } catch (e: InlineRequestPermissionException) {
                    ToastUtils.showShort("请同意读写通讯录权限")
                    dismissLoadingDialog()
                }
            }
        }
        //行业搜索
        hytkSearch.singleClick {
            // The button reads "刷新" after a non-empty result, so later presses fetch the next
            // page, while the first press starts at page 1.
            if (hytkSearch.text.equals("刷新")) {
                page += 1
                getData()
            } else {
                page = 1
                getData()
            }
        }
        businessTalkAdapter.addChildClickViewIds(R.id.itemBusinessTalkLocation, R.id.itemBusinessTalkCall, R.id.itemBusinessTalkWeixin)
        // The row model is looked up by adapter position, so each button acts on the row that was
        // tapped.
        businessTalkAdapter.setOnItemChildClickListener { _, view, position ->
            val model = businessTalkAdapter.data[position]
            when (view.id) {
                R.id.itemBusinessTalkLocation -> {
                    if (isPackageInstalled("com.autonavi.minimap")) {
                        // Builds a navigation deep link from the store name and the row's latitude
                        // and longitude, and opens it only if that package is installed.
                        val intent = Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("androidamap://navi?sourceApplication=智客时代&poiname=${model.store_name}&lat=${model.latitude}&lon=${model.longitude}&dev=0")
                        )
                        startActivity(intent)
                    } else {
                        ToastUtils.showShort("请先安装高德地图")
                    }
                }
                R.id.itemBusinessTalkCall -> {
                    CoroutineScope(Dispatchers.Main).launch {
                        try {
                            //动态获取电话权限
                            requestPermissionsForResult(this@BusinessTalkActivity as RxAppCompatActivity, *Common.permissionsCallPhone)
                            PhoneUtils.call(model.mobile)
                        } catch (e: InlineRequestPermissionException) {
                            ToastUtils.showShort("请同意拨打电话权限")
                        }
                    }
                }
                R.id.itemBusinessTalkWeixin -> {
                    // Copies the mobile as the adapter holds it, which getExpandAccurate has
                    // already replaced with the masked form when openVIP is 0.
                    copyContentToClipBoard(businessTalkAdapter.data[position].mobile)
                }
            }
        }
    }

    /**
     * Puts the text on the clipboard, then shows a CopyWxPopup with that content.
     */
    private fun copyContentToClipBoard(content: String) {
        ClipboardUtils.copyText("Label", content)
        XPopup.Builder(mContext)
                .isDestroyOnDismiss(true)
                .asCustom(
                        mContext?.let { CopyWxPopup(it, content, "手机号") }
                )
                .show()
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which is turned into
     * false.
     */
    private fun isPackageInstalled(packageName: String): Boolean {
        return try {
            packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Builds three insert operations for each listed row and applies them in one batch off the
     * main thread; the result is reported by toast, and the returned value does not depend on the
     * import.
     */
    fun batchAddContact(): Boolean {
        var flag = true

        CoroutineScope(Dispatchers.IO).launch {
            val operations: ArrayList<ContentProviderOperation> =
                    ArrayList<ContentProviderOperation>()

            // An empty list sets flag to false, so the failure toast is shown.
            if (businessTalkAdapter.data.isNullOrEmpty()) {
                flag = false
            }
            for (i in businessTalkAdapter.data.indices) {
                // 后续两行通过此下标引用新建的原始联系人
                val rawContactIndex = operations.size
                operations.add(
                        ContentProviderOperation
                                .newInsert(ContactsContract.RawContacts.CONTENT_URI)
                                .withValue("account_type", null)
                                .withValue("account_name", null)
                                .withYieldAllowed(true)
                                .build()
                )
                // Adds the structured-name row, prefixing the store name, and links it to this raw
                // contact through the back-reference.
                operations.add(
                        ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                .withValueBackReference("raw_contact_id", rawContactIndex)
                                .withValue("mimetype", "vnd.android.cursor.item/name")
                                .withValue("data1", "行业拓客+" + businessTalkAdapter.data[i].store_name)
                                .withYieldAllowed(true)
                                .build()
                )
                operations.add(
                        ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                .withValueBackReference("raw_contact_id", rawContactIndex)
                                .withValue(
                                        "mimetype",
                                        "vnd.android.cursor.item/phone_v2"
                                )
                                .withValue(
                                        "data1",
                                        businessTalkAdapter.data[i].mobile
                                )
                                .withValue("data2", 2)
                                .withYieldAllowed(true)
                                .build()
                )
            }
            // Any exception from applyBatch is printed and marks the import as failed.
            try {
                mContext?.let {
                    it.contentResolver.applyBatch(
                            ContactsContract.AUTHORITY,
                            operations
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                flag = false
            }

            // Toasts and the dialog belong on the main thread, so the result is posted back there.
            CoroutineScope(Dispatchers.Main).launch {
                if (flag) {
                    ToastUtils.showShort("导入成功")
                } else {
                    ToastUtils.showShort("导入失败")
                }
                dismissLoadingDialog()
            }
        }
        return true
    }

    var cateName = ""
    var areaName = ""

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPersonalSuccess(event: RefreshInfoEvent) {
        when {
            ObjectUtils.equals(event.type, "BusinessTalkActivity") -> {
                val cate = event.data as BusinessCategoryBean
                business.text = cate.cate_name
                cateId = cate.cate_id
                cateName = cate.cate_name
            }
        }
    }

    /**
     * Called with each page of results; an empty page shows the empty state and leaves the current
     * list unchanged.
     */
    fun getExpandAccurate(data: List<BusinessTalkListBean.Data>) {
        if (ObjectUtils.isNotEmpty(data)) {
            multipleStatusView.showContent()
            hytkSearch.text = "刷新"
            data.forEachIndexed { index, item ->
                if (ObjectUtils.isNotEmpty(item.mobile)) {
                    // Numbers starting with "1" keep the first 3 characters and everything from
                    // index 7, so "13812345678" becomes "138****5678".
                    val phone = if (openVIP == 0) {
                        if (item.mobile.startsWith("1")) {
                            val startPhone = item.mobile.substring(0, 3)
                            val endPhone = item.mobile.substring(7, item.mobile.length)
                            "$startPhone****$endPhone"
                        } else {
                            // Other numbers keep the first 2 characters and the two before the
                            // last, so "02112345678" becomes "02****67".
                            val landline = item.mobile
                            val startLanline = landline.substring(0, 2)
                            val end = landline.substring(landline.length - 3, landline.length - 1)
                            "$startLanline****$end"
                        }
                    } else {
                        item.mobile
                    }

                    // The masked text overwrites the model's mobile, so copying and the contact
                    // import see the same value.
                    data[index].mobile = phone
                }
            }
            // Once results appear, the hint layout is swapped for the result layout, and the count
            // is read back from the adapter.
            businessTalkAdapter.setList(data)
            hintSearchLayout.visibility = View.GONE
            hintSearchResultLayout.visibility = View.VISIBLE
            totalSearchResult.text = "共检索到" + businessTalkAdapter.data.size + "条信息"
        } else {
            multipleStatusView.showEmpty()
        }
    }

    /**
     * An empty value means no region is chosen, and getData blocks on that.
     */
    var areaId = ""
    fun showPickerView() {
        // 创建 OptionsPickerBuilder 对象，并设置各种属性
        val pvOptions = OptionsPickerBuilder(this) { options1, options2, _, _ ->
            val provinceName = Common.provinceList[options1].areaName
            val cityName = Common.polisList[options1][options2].areaName
            val cityCode = Common.polisList[options1][options2].areaId
            areaId = cityCode
            selectArea.text = provinceName + cityName
            areaName = provinceName + cityName
        }
            .setSubCalSize(18)
            .setTitleSize(20)
            .setTitleColor(resources.getColor(R.color.color_33))
            .setSubmitColor(resources.getColor(R.color.color_themes))
            .setCancelColor(resources.getColor(R.color.color_66))
            .setTitleText("城市选择")
            .setDividerColor(resources.getColor(R.color.color_themes))
            .setTextColorCenter(resources.getColor(R.color.color_33))
            .setContentTextSize(16)
            .build<Any>()
        // 设置数据集合
        pvOptions.setPicker(Common.provinceList, Common.polisList)
        // 显示选择器
        pvOptions.show()
    }


    /**
     * Ties request loading, content and error states to multipleStatusView.
     */
    override fun <VT : Any?> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(multipleStatusView)
    }

    /**
     * Returns the theme color resource used by the base activity.
     */
    override fun getColorTheme(): Int? {
        return R.color.color_themes
    }

}
