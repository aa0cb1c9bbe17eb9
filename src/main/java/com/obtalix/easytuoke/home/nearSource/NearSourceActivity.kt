/*
 * Runs three lead-gathering tabs in one screen: a map search that collects shop names and phone
 * numbers, a number list built from a chosen area and prefix, and a paged member list that can be
 * written into the phone's contacts. The map search starts the AMap, Baidu and Tencent searches
 * together around latLonPoint. Each source pages on by itself, adds entries with a phone to the
 * shared collectionMapAdapter, and sets its own end flag when it stops. Whichever source finishes
 * last calls postSearchAdd, and upLoad limits that to one upload per search. Contact imports and
 * deletions build ContentProviderOperation batches on the IO dispatcher and report back on the
 * main dispatcher.
 */
package com.obtalix.easytuoke.home.nearSource

import android.content.ContentProviderOperation
import android.database.Cursor
import android.content.ContentUris
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.provider.ContactsContract
import android.util.Log
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.district.DistrictSearch
import com.amap.api.services.district.DistrictSearchQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiDetailSearchResult
import com.baidu.mapapi.search.poi.PoiIndoorResult
import com.baidu.mapapi.search.poi.PoiNearbySearchOption
import com.baidu.mapapi.utils.CoordinateConverter
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.net.UrlConstant
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.AreaBean
import com.gartetix.lib_base.bean.CityWideBean
import com.gartetix.lib_base.bean.ExpandUserBean
import com.gartetix.lib_base.bean.ExpandUserListBean
import com.gartetix.lib_base.bean.MapCollectionBean
import com.gartetix.lib_base.bean.TenCentBean
import com.gartetix.lib_base.bean.TenCentResultBean
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.SPUtils
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.gartetix.lib_base.utils.singleClick
import com.obtalix.easytuoke.ActivityUtil
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.home.collection.CollectionMapAdapter
import com.obtalix.easytuoke.home.presenter.NearSourcePresenter
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import io.reactivex.ObservableTransformer

import java.util.ArrayList
import java.util.HashMap
import java.util.Random

import kotlinx.android.synthetic.main.activity_near_source.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import java.io.IOException

class NearSourceActivity : BaseMvpActivity<NearSourcePresenter>(), PoiSearch.OnPoiSearchListener {


    /**
     * Created in mapCollect. Its reverse-geocode results set mapCity and the area label. It is
     * null until mapCollect runs, which is why the location listener reaches it through a safe
     * call.
     */
    private var geoCoderSearch: GeocodeSearch? = null
    /**
     * Read and written through the SPUtils delegate under the "openVIP" key, with 0 as the
     * default. When it is 0, phone numbers are masked before they are shown or imported, and the
     * contact actions run without first asking for the contacts permission.
     */
    var openVIP: Int by SPUtils("openVIP", 0)

    override fun initView(saveInstanceState: Bundle?) {
        // The map result list starts in the empty state. search switches it to content.
        mapModeMultipleStatusView.showEmpty()

        // Each RecyclerView gets its own LinearLayoutManager instance, because a layout manager
        // can be attached to only one RecyclerView at a time.
        mapModeRv.layoutManager = linearLayoutManager
        mapModeRv.adapter = collectionMapAdapter

        rv.layoutManager = linearLayoutManager3
        rv.adapter = talkZoneAdapter
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The permission request suspends until the user answers. The catch only shows a toast, so
        // mapCollect and initBaiDuPoi run whether the location permission was granted or denied.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                requestPermissionsForResult(this@NearSourceActivity as RxAppCompatActivity, *Common.permissionsLocate)
            } catch (e: InlineRequestPermissionException) {
                ToastUtils.showShort("为了更好的体验，您可以在系统设置->应用管理中，打开定位权限")
            }
            mapCollect()
            initBaiDuPoi()
        }
        // These two set up their tabs at once, without waiting for the permission coroutine above.
        cityWideData()
        talkZoneData()
    }

    override fun addListener() {
        rxTitle.setLeftFinish(this)
        rxTitle.setRightOnClickListener {
            ActivityUtil.startActivity(mContext as BaseActivity, "native", "search/index")
        }
        mapModeTv.setOnClickListener(MapModeTabClickListener(mapModeTv, 500, this))
        cityNumberTv.setOnClickListener(CityNumberTabClickListener(cityNumberTv, 500, this))
        talkZoneTv.setOnClickListener(TalkZoneTabClickListener(talkZoneTv, 500, this))
        baiDuViewTv.setOnClickListener(BaiDuCollectionClickListener(baiDuViewTv, 500, this))
        gaoDeView.setOnClickListener(MapCollectionClickListener(gaoDeView, 500, this))
        tengXunView.setOnClickListener(TenCentCollectionClickListener(tengXunView, 500, this))
    }

    /**
     * Wires the member-list tab: import and clear buttons, refresh and load-more, retry, and the
     * area, gender and job filters. It also starts the first load of both the counts and page 1.
     */
    internal fun talkZoneData() {
        addPowder.singleClick {
            // The import uses the rows currently in the adapter, so it works only after at least
            // one page has loaded.
            if (ObjectUtils.isNotEmpty(talkZoneAdapter.data)) {
                // With openVIP 0 the import runs straight away. Otherwise the contacts permission
                // is requested first, and the import runs only if it is granted.
                if (openVIP == 0) {
                    batchAddContact2()
                } else {
                    CoroutineScope(Dispatchers.Main).launch {
                        try {
                            requestPermissionsForResult(
                                this@NearSourceActivity as RxAppCompatActivity,
                                *Common.permissionsContacts
                            )
                            batchAddContact2()
                        } catch (e: InlineRequestPermissionException) {
                            ToastUtils.showShort("请同意读写通讯录权限")
                        }
                    }
                }
            } else {
                ToastUtils.showShort("没有联系人可导入")
            }
        }
        cleanPowder.singleClick {
            // Same gate as the import: openVIP 0 deletes directly, and other values delete only
            // after the contacts permission is granted.
            if (openVIP == 0) {
                del()
            } else {
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        requestPermissionsForResult(
                            this@NearSourceActivity as RxAppCompatActivity,
                            *Common.permissionsContacts
                        )
                        del()
                    } catch (e: InlineRequestPermissionException) {
                        ToastUtils.showShort("请同意读写通讯录权限")
                    }
                }
            }
        }
        smartRefresh.setOnRefreshListener {
            // Refresh always restarts from page 1. getExpandUserLis(data) decides whether the list
            // is replaced or appended from the value of page.
            page = 1
            getExpandUserLis()
        }
        smartRefresh.setOnLoadMoreListener {
            // Load-more asks for the page after the last one that returned rows. For example,
            // after pages 1 and 2 have loaded, loadedPage is 2 and the request is for page 3. If
            // page 3 comes back empty, loadedPage stays 2, so the next load-more asks for page 3
            // again.
            page = loadedPage + 1
            getExpandUserLis()
        }
        multipleStatusView.setOnRetryClickListener {
            page = 1
            getExpandUserLis()
        }
        // Requests the active-fan and new-today counts that getExpandUser(result) shows, then the
        // first page of the list.
        presenter.getExpandUser()
        getExpandUserLis()
        tooKeenAreaTv.singleClick {
            showPickerView3()
        }
        tooKeenGenderTv.singleClick {
            // The tapped index (0, 1 or 2) is stored as talkZoneGender and sent as the gender
            // filter. The field's default of 2 is the third choice.
            val genderData = arrayOf("男", "女", "不限")
            AlertDialog.Builder(this)
                .setTitle("请选择").setItems(genderData) { _, which ->
                    talkZoneGender = which
                    tooKeenGenderTv.text = genderData[which]
                    page = 1
                    getExpandUserLis()
                }.create().show()
        }

        tooKeenJobTv.singleClick {
            showJobDialog2()
        }
    }

    /**
     * Job filter for the member list. The label text itself becomes talkZoneJob, and the list
     * reloads from page 1.
     */
    fun showJobDialog2() {
        AlertDialog.Builder(this)
            .setTitle("请选择").setItems(mJobData) { _, which ->
                talkZoneJob = mJobData[which]
                tooKeenJobTv.text = talkZoneJob
                page = 1
                getExpandUserLis()
            }.create().show()
    }

    /**
     * Writes every row in the adapter into the contacts as a new raw contact with a name and a
     * mobile number, in one batch on the IO dispatcher. The result is reported with a toast on the
     * main dispatcher.
     */
    fun batchAddContact2(): Boolean {
        var hadSuccess = true
        // Only the list is copied. The mobile assignments below change the same bean objects that
        // the adapter holds.
        val dataList = ArrayList(talkZoneAdapter.data)
        CoroutineScope(Dispatchers.IO).launch {
            val operationList = ArrayList<ContentProviderOperation>()
            // An empty list marks the import as failed. The empty batch is still applied below.
            if (dataList.isNullOrEmpty())
                hadSuccess = false
            dataList.forEachIndexed { index, it ->
                if (ObjectUtils.isNotEmpty(it.mobile)) {
                    // With openVIP 0 a number starting with "1" keeps its first three digits and
                    // everything from index 7 on: "13812345678" becomes "138****5678". Any other
                    // number keeps its first two characters plus the two characters just before
                    // the last one, so "02012345678" (length 11) becomes "02****67".
                    dataList[index].mobile = if (openVIP == 0) {
                        if (it.mobile.startsWith("1")) {
                            val preMobile = it.mobile.substring(0, 3)
                            val endMobile = it.mobile.substring(7, it.mobile.length)
                            preMobile + "****" + endMobile
                        } else {
                            val replace = it.mobile.length
                            val preMobile = it.mobile.substring(0, 2)
                            val endMobile = it.mobile.substring(replace - 3, replace - 1)
                            preMobile + "****" + endMobile
                        }
                    } else {
                        it.mobile
                    }
                }
            }

            for (i in 0 until dataList.size) {
                // The index of the RawContacts insert that is about to be added. Each row adds
                // three operations, so these indices are 0, 3, 6 and so on. The two Data inserts
                // refer back to that index, so they receive the id the raw-contact insert
                // produces.
                val rawContactInsertIndex = operationList.size
                operationList.add(
                    ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).withYieldAllowed(true).build()
                )
                // The display name is the marker text followed by the row's wechat value. del()
                // later finds these contacts by checking whether the name contains that marker.
                operationList.add(
                    ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                            ContactsContract.Data.RAW_CONTACT_ID,
                            rawContactInsertIndex
                        )
                        .withValue(
                            ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                        )
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, "拓客专区+${dataList[i].wechat}")
                        .withYieldAllowed(true).build()
                )
                operationList.add(
                    ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                            ContactsContract.Data.RAW_CONTACT_ID,
                            rawContactInsertIndex
                        )
                        .withValue(
                            ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                        )
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, dataList[i].mobile)
                        .withValue(
                            ContactsContract.CommonDataKinds.Phone.TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
                        )
                        .withYieldAllowed(true)
                        .build()
                )
            }
            try {
                // Every insert is applied in one applyBatch call. Any exception marks the whole
                // import as failed. If mContext is null, nothing is applied and hadSuccess stays
                // true.
                mContext?.contentResolver?.applyBatch(ContactsContract.AUTHORITY, operationList)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                hadSuccess = false
            }
            // The toast and the loading dialog are UI calls, so they go back to the main
            // dispatcher.
            CoroutineScope(Dispatchers.Main).launch {
                dismissLoadingDialog()
                ToastUtils.showShort(if (hadSuccess) "导入成功" else "导入失败")
            }
        }
        return hadSuccess
    }

    // The phone contacts; onDenied runs and null comes back when the contacts permission is missing.
    private fun queryPhoneContacts(onDenied: () -> Unit): Cursor? = try {
        // Queries phone rows, not contacts, so a contact with several numbers appears once per
        // number. Its raw id then gets one delete operation for each of those rows.
        contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null)
    } catch (e: SecurityException) {
        onDenied()
        null
    }

    /**
     * Deletes every raw contact whose display name contains the member-list marker. It scans all
     * phone rows and applies the deletions as one batch on the IO dispatcher. A denied permission
     * or a failed batch leads to a failure toast on the main dispatcher.
     */
    fun del() {
        var hadSuccess = true
        CoroutineScope(Dispatchers.IO).launch {
            val operationList = ArrayList<ContentProviderOperation>()
            val cursor = queryPhoneContacts { hadSuccess = false }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    val raw_contact_id = cursor.getLong(cursor.getColumnIndex("raw_contact_id"))
                    val name = cursor.getString(cursor.getColumnIndex("display_name"))
                    if (name.contains("拓客专区")) {
                        //新建一个删除动作
                        operationList.add(
                            ContentProviderOperation.newDelete(
                                ContentUris.withAppendedId(
                                    ContactsContract.RawContacts.CONTENT_URI, raw_contact_id
                                )
                            ).withYieldAllowed(true)
                                .build()
                        )
                    }
                }
                // The cursor is closed before the batch is applied, because every raw id has
                // already been read into operationList.
                cursor.close()
                try {
                    this@NearSourceActivity.contentResolver.applyBatch(ContactsContract.AUTHORITY, operationList)
                    ToastUtils.showShort("删除成功")
                } catch (e: Exception) {
                    hadSuccess = false
                    e.printStackTrace()
                }
            }
            CoroutineScope(Dispatchers.Main).launch {
                // Only the failure case is reported here. The success toast is shown right after
                // applyBatch.
                if (!hadSuccess) {
                    ToastUtils.showShort("删除失败")
                }
            }
        }
    }

    /**
     * Builds the filter from the current area, gender, job and page, and sends it to the
     * presenter. Callers must set page before calling, because the map reads it at this point.
     */
    fun getExpandUserLis() {
        val map = HashMap<String, Any>()
        map["city"] = talkZoneAreaId
        map["gender"] = talkZoneGender
        map["job"] = talkZoneJob
        map["page"] = page
        presenter.getExpandUserLis(map)
    }

    /**
     * Shows the total and new-today figures from the counts response as returned.
     */
    fun getExpandUser(result: ExpandUserBean) {
        activeFansTv.text = result.total_number
        todayNewTv.text = result.new_number
    }

    /**
     * Wraps smartRefresh so that streams composed with this transformer drive the refresh view.
     */
    override fun <VT : Any?> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(smartRefresh)
    }

    /**
     * Wraps multipleStatusView so that streams composed with this transformer drive its loading,
     * empty and error states.
     */
    override fun <VT : Any?> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(multipleStatusView)
    }

    /**
     * Handles one page of members. Rows on page 1 replace the list, and rows on later pages are
     * appended. Only a page that returned rows moves loadedPage forward. An empty page 1 shows the
     * empty state, while an empty later page leaves the current list in place.
     */
    fun getExpandUserLis(data: List<ExpandUserListBean.Data>) {
        if (ObjectUtils.isNotEmpty(data)) {
            multipleStatusView.showContent()
            loadedPage = page
            if (page == 1) {
                talkZoneAdapter.setList(data)
            } else
                talkZoneAdapter.addData(data)
        } else if (page == 1) {
            multipleStatusView.showEmpty()
        }
    }

    /**
     * The page being requested. Every filter change and every refresh resets it to 1.
     */
    private var page = 1
    // Last page whose rows were shown; load-more requests the page after it.
    private var loadedPage = 1
    val talkZoneAdapter = TalkZoneAdapter()
    /**
     * Area filter for the member list. It stays empty until showPickerView3 picks an area, and it
     * is sent as is.
     */
    private var talkZoneAreaId = ""
    /**
     * The index of the chosen gender option, sent as the gender filter.
     */
    var talkZoneGender = 2
    /**
     * Job filter, holding the chosen label text. It is empty until showJobDialog2 sets it.
     */
    private var talkZoneJob = ""


    /**
     * Three-level province, city and county picker for the member-list area. If the county entry
     * is "不限", the city's id and the province plus city text are used. Otherwise the county's id
     * and the full three-part text are used. For example, a pick of (0, 1, 0) whose county is "不限"
     * stores polisList[0][1].areaId. Any pick reloads the list from page 1.
     */
    fun showPickerView3() {
        val pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
            val opt2Area: AreaBean.CitiesBean.CountiesBean =
                Common.countyList[options1][option2][options3]
            var areaTxt: String
            var areaId: String
            if ("不限" == opt2Area.areaName) {
                areaTxt =
                    (Common.provinceList[options1] as AreaBean).areaName + Common.polisList[options1][option2].areaName
                areaId = Common.polisList[options1][option2].areaId
            } else {
                areaTxt =
                    Common.provinceList[options1].areaName + "" + Common.polisList[options1][option2].areaName +
                            Common.countyList[options1][option2][options3].areaName
                areaId = Common.countyList[options1][option2][options3].areaId
            }
            talkZoneAreaId = areaId
            tooKeenAreaTv.text = areaTxt
            page = 1
            getExpandUserLis()
        })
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
        //三级联动效果
        pvOptions.setPicker(Common.provinceList, Common.polisList, Common.countyList)
        // The picker reads provinceList, polisList and countyList from Common, so those lists must
        // be filled before it is shown.
        pvOptions.show()
    }

    /**
     * Wires the number-list tab: area, prefix and job choices, the quantity stepper, the gender
     * pair, and the two generate buttons.
     */
    private fun cityWideData() {
        // Puts the cursor after the prefilled quantity. With mQuantity 1 the text has length 1, so
        // the cursor sits at index 1.
        quantity.setSelection(mQuantity.toString().length)
        selectParts.singleClick {
            showSecondPickerView()
        }
        selectThree.singleClick {
            showThreeNumberDialog()
        }
        selectJob.singleClick {
            showJobDialog()
        }
        subtract.setOnClickListener(CityWideQuantityMinusClickListener(subtract, 500, this))
        plus.setOnClickListener(CityWideQuantityPlusClickListener(plus, 500, this))
        // The two gender boxes mirror each other, so exactly one is always checked. Setting the
        // other box fires its own listener, which sets this box to the state it already has.
        // CompoundButton does not call listeners for an unchanged state, so the chain stops there.
        selectSexMan.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                selectSexWoman.isChecked = false
            } else {
                selectSexWoman.isChecked = true
            }
        }
        selectSexWoman.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                selectSexMan.isChecked = false
            } else {
                selectSexMan.isChecked = true
            }
        }
        // mType 1 means show the list. Quantity text that is not a number ends the click without a
        // request.
        generateExport.singleClick {
            mType = 1
            mQuantity = quantity.text.toString().toIntOrNull() ?: return@singleClick
            getData()
        }
        // mType 2 means import into contacts. The numbers from an earlier import are deleted
        // first, and cityWideDel then calls getData.
        generateExportContacts.singleClick {
            mType = 2
            mQuantity = quantity.text.toString().toIntOrNull() ?: return@singleClick
            if (openVIP == 0) {
                cityWideDel()
            } else {
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        requestPermissionsForResult(
                            this@NearSourceActivity as RxAppCompatActivity,
                            *Common.permissionsContacts
                        )
                        cityWideDel()
                    } catch (e: InlineRequestPermissionException) {
                        ToastUtils.showShort("请同意读写通讯录权限")
                    }
                }
            }
        }
    }


    /**
     * Deletes every raw contact whose display name contains the number-list marker, then calls
     * getData on the main dispatcher. getData runs whether or not the deletion worked, so an
     * import always follows.
     */
    private fun cityWideDel() {
        var hadSuccess = true
        CoroutineScope(Dispatchers.IO).launch {
            val operationList = ArrayList<ContentProviderOperation>()
            // If the permission is denied, the cursor is null and the deletion is skipped, but
            // getData below still runs.
            val cursor = queryPhoneContacts { hadSuccess = false }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    val raw_contact_id = cursor.getLong(cursor.getColumnIndex("raw_contact_id"))
                    val name = cursor.getString(cursor.getColumnIndex("display_name"))
                    if (name.contains("同城号库")) {
                        //新建一个删除动作
                        operationList.add(
                            ContentProviderOperation.newDelete(
                                ContentUris.withAppendedId(
                                    ContactsContract.RawContacts.CONTENT_URI, raw_contact_id
                                )
                            ).withYieldAllowed(true)
                                .build()
                        )
                    }
                }
                cursor.close()
                try {
                    this@NearSourceActivity.contentResolver.applyBatch(ContactsContract.AUTHORITY, operationList)
                    ToastUtils.showShort("删除成功")
                } catch (e: Exception) {
                    hadSuccess = false
                    e.printStackTrace()
                }
            }
            CoroutineScope(Dispatchers.Main).launch {
                getData()
            }
        }
    }

    /**
     * Rebuilt by getNebrbyMobile and then read on the IO dispatcher by batchAddContact.
     */
    private val cityWideBeanList = ArrayList<CityWideBean>()
    /**
     * The count the user asked for. getNebrbyMobile builds at most 200 numbers, whatever this
     * value is.
     */
    var mQuantity = 1
    /**
     * Chooses what getNebrbyMobile does with the numbers it builds: 1 opens the list screen, and 2
     * imports them into the contacts.
     */
    var mType = 1

    /**
     * Same three-operation pattern as batchAddContact2, fed by cityWideBeanList. Names are the
     * marker followed by the zero-based index ("+0", "+1" and so on), so cityWideDel can find them
     * later. The outcome is only reported by the toast at the end.
     */
    private fun batchAddContact(): Boolean {
        var hadSuccess = true
        CoroutineScope(Dispatchers.IO).launch {
            val operationList = ArrayList<ContentProviderOperation>()
            if (cityWideBeanList.isNullOrEmpty()) {
                hadSuccess = false
            }
            for (i in 0 until cityWideBeanList.size) {
                //raw_contact_id ,这里是一个反应用，意思就是上面创建骨架完成后，再把引用index传到数字的集合中
                //再下一个operation中使用withValueBackReference指定引用的operation位置
                val rawContactInsertIndex = operationList.size
                operationList.add(
                    ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).withYieldAllowed(true).build()
                )

                //添加姓名
                operationList.add(
                    ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        //根据引用ID向data表中添加数据，因为RawContacts表与Data表是一对多的关系
                        .withValueBackReference(
                            ContactsContract.Data.RAW_CONTACT_ID,
                            rawContactInsertIndex
                        )
                        .withValue(
                            ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                        )
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, "同城号库+$i")
                        .withYieldAllowed(true).build()
                )

                //添加手机号
                operationList.add(
                    ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        //根据引用ID向data表中添加数据，因为RawContacts表与Data表是一对多的关系
                        .withValueBackReference(
                            ContactsContract.Data.RAW_CONTACT_ID,
                            rawContactInsertIndex
                        )
                        .withValue(
                            ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                        )
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, cityWideBeanList[i].mobile)
                        .withValue(
                            ContactsContract.CommonDataKinds.Phone.TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
                        )
                        .withYieldAllowed(true)
                        .build()
                )
            }
            //开启应用批处理
            try {
                mContext?.contentResolver?.applyBatch(ContactsContract.AUTHORITY, operationList)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                hadSuccess = false
            }
            CoroutineScope(Dispatchers.Main).launch {
                dismissLoadingDialog()
                ToastUtils.showShort(if (hadSuccess) "导入成功" else "导入失败")
            }
        }
        return true
    }

    /**
     * Both the area and the prefix must be chosen. Each missing value shows its own toast and
     * stops the request.
     */
    fun getData() {
        if (ObjectUtils.isEmpty(areaId)) {
            ToastUtils.showShort("请选择地区")
            return
        }
        if (ObjectUtils.isEmpty(mThree)) {
            ToastUtils.showShort("请选择号码前三位")
            return
        }
        val map = java.util.HashMap<String, Any>()
        map["area_code"] = areaId
        map["code"] = mThree
        // Sends the area id and the chosen prefix to the presenter. getNebrbyMobile(data) below is
        // the handler that turns such a prefix list into numbers.
        presenter!!.getNebrbyMobile(map)
    }


    /**
     * Builds the number list from the returned prefixes. The count is capped at 200, so a quantity
     * of 350 gives 200 numbers, while the bundle's "count" still carries 350. An empty result only
     * shows a toast.
     */
    fun getNebrbyMobile(data: List<String>) {
        if (ObjectUtils.isNotEmpty(data)) {
            cityWideBeanList.clear()
            val parseInt = mQuantity
            val showNumber = if (parseInt <= 200) {
                parseInt
            } else {
                200
            }
            // One prefix is drawn at random from the returned list, and four digits are appended.
            // Each Random().nextInt(10) gives 0 to 9, so prefix P with draws 3, 0, 8, 1 becomes
            // "P3081".
            val dataNumber = data[Random().nextInt(data.size)]
            for (i in 0 until showNumber) {
                // The second and third arguments are the 1-based label "客源编号n" and the same n as
                // text.
                val critHere = CityWideBean(
                    dataNumber + "" + Random().nextInt(10) + Random().nextInt(10) + Random().nextInt(10) + Random().nextInt(
                        10
                    ),
                    "客源编号${i + 1}", "${i + 1}"
                )
                // The same masking as in batchAddContact2. With openVIP 0 the stored mobile is the
                // masked form, and that masked form is what gets shown or imported.
                critHere.mobile = if (openVIP == 0) {
                    if (critHere.mobile.startsWith("1")) {
                        val preMobile = critHere.mobile.substring(0, 3)
                        val endMobile = critHere.mobile.substring(7, critHere.mobile.length)
                        preMobile + "****" + endMobile
                    } else {
                        val replace = critHere.mobile.length
                        val preMobile = critHere.mobile.substring(0, 2)
                        val endMobile = critHere.mobile.substring(replace - 3, replace - 1)
                        preMobile + "****" + endMobile
                    }
                } else {
                    critHere.mobile
                }
                cityWideBeanList.add(critHere)
            }
            // Type 1 passes the list as JSON to CityWideActivity. Type 2 asks for the contacts
            // permission, shows a loading dialog when 20 or more were requested, and starts the
            // import. batchAddContact dismisses that dialog when it finishes.
            if (mType == 1) {
                val bundle = Bundle()
                bundle.putString("data", GsonUtils.toJson(cityWideBeanList))
                bundle.putInt("count", parseInt)
                startActivity(CityWideActivity::class.java, bundle)
            } else {
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        requestPermissionsForResult(
                            this@NearSourceActivity as RxAppCompatActivity,
                            *Common.permissionsContacts
                        )
                        if (parseInt >= 20) {
                            showLoadingDialog("正在导入，请稍后")
                        }
                        batchAddContact()
                    } catch (e: InlineRequestPermissionException) {
                        ToastUtils.showShort("请同意读写通讯录权限")
                        dismissLoadingDialog()
                    }
                }
            }
        } else {
            ToastUtils.showShort("没有查到相关数据")
        }
    }

    /**
     * The prefix chosen in showThreeNumberDialog. getData refuses to run while it is empty.
     */
    private var mThree = ""
    fun showThreeNumberDialog() {
        AlertDialog.Builder(this)
            .setTitle("请选择").setItems(mThreeNumber) { _, which ->
                mThree = mThreeNumber[which]
                selectThree.text = mThree
            }.create().show()
    }

    /**
     * Only the button label changes. No job value is stored or sent by getData.
     */
    fun showJobDialog() {
        AlertDialog.Builder(this)
            .setTitle("请选择").setItems(mJobData) { _, which ->
                selectJob.text = mJobData[which]
            }.create().show()
    }

    /**
     * City id for the number-list tab, set by the two-level picker in showSecondPickerView and
     * sent as area_code.
     */
    private var areaId = ""
    private var areaName = ""
    /**
     * Two-level province and city picker. Only the city's id and name are kept, whichever province
     * and city are chosen.
     */
    fun showSecondPickerView() {
        val pvCustomOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
            val areaTxt: String =
                Common.provinceList[options1].areaName + "" + Common.polisList[options1][option2].areaName
            areaId = Common.polisList[options1][option2].areaId
            areaName = Common.polisList[options1][option2].areaName
            selectParts.text = areaTxt
        })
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
        pvCustomOptions.setPicker(
            Common.provinceList, Common.polisList
        );
        pvCustomOptions.show()
    }


    /**
     * The prefixes offered by showThreeNumberDialog. The chosen string is sent unchanged as
     * "code".
     */
    private val mThreeNumber = arrayOf(
        "130",
        "131",
        "132",
        "133",
        "134",
        "135",
        "136",
        "137",
        "138",
        "139",
        "149",
        "151",
        "152",
        "153",
        "155",
        "156",
        "157",
        "158",
        "159",
        "170",
        "171",
        "172",
        "173",
        "174",
        "175",
        "176",
        "177",
        "178",
        "179",
        "180",
        "181",
        "182",
        "183",
        "184",
        "185",
        "186",
        "187",
        "188",
        "189"
    )

    /**
     * Labels shared by both job dialogs, showJobDialog and showJobDialog2.
     */
    private val mJobData = arrayOf(
        "无业游民",
        "高级打工",
        "莘莘学子",
        "草根网民",
        "在家带娃",
        "微商达人",
        "公司老总",
        "其他职业"
    )

    /**
     * Radius choices in kilometres. When one is chosen, the text before "公" is parsed, so "3公里"
     * becomes 3 and then 3000 metres in radius.
     */
    internal val mRadiusData = arrayOf(
        "1公里",
        "2公里",
        "3公里",
        "4公里",
        "5公里",
        "6公里",
        "7公里",
        "8公里",
        "9公里",
        "10公里"
    )


    /**
     * The AMap MapView must be given each lifecycle callback. Here and in the overrides below,
     * mapView's matching method is called alongside the activity's own.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mapView.onCreate(savedInstanceState);
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }


    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    /**
     * Setting all three end flags makes any search callbacks that still arrive stop paging instead
     * of requesting the next page.
     */
    override fun onDestroy() {
        mPoiSearch?.destroy()
        mapView.onDestroy()
        mapMEnd = true
        mTenCentEnd = true
        mBaiDuEnd = true
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    /**
     * The map's location callback, handed over in activate and cleared in deactivate. The location
     * listener uses it to draw the position dot.
     */
    private var mListener: LocationSource.OnLocationChangedListener? = null

    /**
     * Sets up the map tab. It supplies the map's location source, styles the location dot, and
     * hooks reverse geocoding and camera moves. It also wires the area, radius, search and end
     * controls.
     */
    private fun mapCollect() {
        mapView.map.setLocationSource(object : LocationSource {
            override fun activate(onLocationChangedListener: LocationSource.OnLocationChangedListener?) {
                mListener = onLocationChangedListener
                // The client and its options are created only when none exists, so a second
                // activation reuses the same client.
                if (mLocationClient == null) {
                    mLocationClient = AMapLocationClient(applicationContext)
                    mLocationOption = AMapLocationClientOption();
                }
                mLocationClient!!.setLocationListener(mLocationListener)
                //设置为高精度定位模式
                mLocationOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                mLocationOption!!.setNeedAddress(true)
                //设置定位间隔,单位毫秒
                mLocationOption!!.setInterval(2 * 5000.toLong())
                mLocationOption!!.setKillProcess(true)
                //设置定位参数
                mLocationClient!!.setLocationOption(mLocationOption)
                //启动定位
                mLocationClient!!.startLocation()
            }

            // Stops and destroys the client and drops both references, so the next activate
            // creates a fresh client.
            override fun deactivate() {
                mListener = null
                if (mLocationClient != null) {
                    mLocationClient!!.stopLocation()
                    mLocationClient!!.onDestroy()
                }
                mLocationClient = null
                mLocationOption = null
            }
        })
        // Both the ring's stroke and its fill have alpha 0, so only the location icon is drawn.
        val myLocationStyle = MyLocationStyle()//初始化定位蓝点样式类
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0))// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0))// 设置圆形的填充颜色
        mapView.map.setMyLocationStyle(myLocationStyle)//设置定位蓝点的Style
        mapView.map.isMyLocationEnabled = true // 设置为true表示启动显示定位蓝点
        mapView.map.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        myLocationStyle.showMyLocation(false)
        val uiSettings = mapView.map.uiSettings
        uiSettings.isZoomControlsEnabled = false
        uiSettings.isMyLocationButtonEnabled = false

        geoCoderSearch = GeocodeSearch(mContext)
        geoCoderSearch!!.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            // The district of the reverse-geocoded point becomes mapCity, which keyword searches
            // need. rCode is not checked, so any non-null result is used.
            override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
                if (result != null) {
                    mapCity = result.regeocodeAddress.district
                    mapModeSelectArea.text = result.regeocodeAddress.district
                }
            }

            override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
            }
        })
        mapView.map.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition) {
            }

            // Acts only when both the latitude and the longitude differ from the last stored
            // latLng. It then stops the running searches, re-centres on the new target, and
            // refreshes the coordinates the Baidu and Tencent searches need. latLng starts at (0,
            // 0), so the first real position passes this check.
            override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
                if (cameraPosition.target.latitude != latLng!!.latitude &&
                    cameraPosition.target.longitude != latLng!!.longitude
                ) {
                    // Each source checks its own flag before it pages on: onPoiSearched checks
                    // mapMEnd, the Baidu listener checks mBaiDuEnd, and doTenCentSearch's callback
                    // checks mTenCentEnd. Setting all three ends any collection still running for
                    // the old centre.
                    mapMEnd = true
                    mTenCentEnd = true
                    mBaiDuEnd = true
                    latLonPoint = LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude)
                    mapZoom = cameraPosition.zoom
                    cameraMove(cameraPosition.target.latitude, cameraPosition.target.longitude)
                    addCircle(cameraPosition.target.latitude, cameraPosition.target.longitude, radius.toDouble())
                    cameraMarkersCentral(cameraPosition.target.latitude, cameraPosition.target.longitude)
                    //逆向地理编码查询条件：逆向地理编码查询的地理坐标点、查询范围、坐标类型。
                    val query = RegeocodeQuery(latLonPoint, 200f, GeocodeSearch.AMAP)
                    //异步查询
                    geoCoderSearch!!.getFromLocationAsyn(query)

                    // CoordType.COMMON converts the AMap point into Baidu's coordinate system,
                    // because doBaiDuSearch sends desLatLng to Baidu as it is.
                    desLatLng = CoordinateConverter()
                        .from(CoordinateConverter.CoordType.COMMON)
                        .coord(
                            if (latLonPoint != null) {
                                com.baidu.mapapi.model.LatLng(
                                    latLonPoint?.latitude!!,
                                    latLonPoint?.longitude!!
                                )
                            } else {
                                null
                            }
                        )
                        .convert()
                    // The Tencent search needs its own coordinates. They arrive asynchronously in
                    // tenCentDesLatLng, and until then doTenCentSearch ends the Tencent source without a request.
                    getTenCentLatLng()
                }
                // Always updated, so the next camera stop is compared with where this one ended.
                latLng = LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude)
            }

        })
        mapModeSelectArea.singleClick {
            showPickerView()
        }
        // Changing the radius redraws the circle at the current centre. addCircle clears the map
        // first, so any collected markers are removed.
        selectRadius.singleClick {
            AlertDialog.Builder(this)
                .setTitle("请选择").setItems(mRadiusData) { _, which ->
                    selectRadius.text = mRadiusData[which]
                    radius = mRadiusData[which].substring(0, mRadiusData[which].indexOf("公")).toInt() * 1000
                    latLonPoint?.let {
                        addCircle(it.latitude, it.longitude, radius.toDouble())
                    }
                }.create().show()
        }
        // A keyword search needs both mapCity, from the reverse geocode or the picker, and
        // non-empty text.
        mapModeStartSearch.singleClick {
            if (ObjectUtils.isEmpty(mapCity)) {
                ToastUtils.showShort("请先选择地区")
                return@singleClick
            }
            val searchText = mapModeSearch.text.toString()
            if (ObjectUtils.isEmpty(searchText)) {
                ToastUtils.showShort("请输入搜索关键字")
                return@singleClick
            }
            hideKeyboard(mapModeSearch)
            search(searchText)
        }
        // Handles the keyboard's search key the same way as the search button. Returning true
        // consumes the action, and other actions return false so the system handles them.
        mapModeSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                return if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (ObjectUtils.isEmpty(mapCity)) {
                        ToastUtils.showShort("请先选择地区")
                        return true
                    }
                    val searchText = mapModeSearch.text.toString()
                    if (ObjectUtils.isEmpty(searchText)) {
                        ToastUtils.showShort("请输入搜索关键字")
                        return true
                    }
                    hideKeyboard(mapModeSearch)
                    search(searchText)
                    true
                }
                else false
            }
        })
        mapModeTvEnd.setOnClickListener(NearSourceActivityMapCollectSingleClick4(mapModeTvEnd, 500, this))
    }

    /**
     * Starts a collection. All three sources have their pages, end flags and result lists reset,
     * the map and the adapter are emptied, and the counters show 0. The three searches start only
     * if latLonPoint is known; otherwise nothing is requested and the inputs stay enabled.
     */
    fun search(text: String) {
        options.clear()
        mapKeyword = text
        mapModeMultipleStatusView.showContent()
        mapMPage = 1
        mapMEnd = false
        upLoad = false

        // Baidu's paging starts at 0, while AMap (mapMPage) and Tencent (mTenCentPage) start at 1.
        mBaiDuPage = 0
        mBaiDuEnd = false
        baiDuCollectionList.clear()

        mTenCentPage = 1
        mTenCentEnd = false
        tenCentCollectionList.clear()
        tenCentCollectionList2.clear()

        mapView.map.clear()
        mapCollectionList.clear()
        collectionMapAdapter.data.clear()
        collectionMapAdapter.notifyDataSetChanged()
        baiDuViewTv.text = "共${baiDuCollectionList.size}条"
        tengXunViewTv.text = "共${tenCentCollectionList.size}条"
        gaoDeViewTv.text = "共${mapCollectionList.size}条"

        ToastUtils.showShort("开始采集")
        latLonPoint?.let {
            addCircle(it.latitude, it.longitude, radius.toDouble())
            // Gestures and inputs are locked while collecting, so the centre and radius cannot
            // change under a running search. endCollection unlocks them.
            mapView.map.uiSettings.setAllGesturesEnabled(false)
            mapModeStartSearch.isEnabled = false
            mapModeSelectArea.isEnabled = false
            selectRadius.isEnabled = false
            mapModeSearch.isEnabled = false
            mapModeStartSearch.setBackgroundResource(R.drawable.home_jzci_search_hui_bg)
            mapModeTvEnd.setBackgroundResource(R.drawable.home_hytk_btn_bg)
            mapModeTvEnd.isEnabled = true
            doSearchQuery(it.latitude, it.longitude, radius)
            doBaiDuSearch()
            doTenCentSearch()
        }
    }

    /**
     * Clears everything on the map, including markers, the earlier circle and the centre marker,
     * and then draws one translucent circle. Only one circle is ever visible.
     */
    fun addCircle(lat: Double, lng: Double, radius: Double) {
        mapView.map.clear()
        val centerPoint = LatLng(lat, lng)

        val circle = CircleOptions()
            .center(centerPoint)
            .radius(radius)
            .fillColor(Color.argb(87, 253, 137, 14))
            .strokeColor(Color.argb(87, 253, 137, 14))
        mapView.map.addCircle(circle)
    }

    /**
     * Moves the camera at once, with no animation. Tilt and bearing are reset to 0, and zoom
     * defaults to the last zoom stored from a camera stop.
     */
    private fun cameraMove(lat: Double, lng: Double, zoom: Float = mapZoom) {
        val latlng = LatLng(lat, lng)
        val cu: CameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition(latlng, zoom, 0f, 0f))
        mapView.map.moveCamera(cu)
    }

    /**
     * Marker options for collected POIs, recorded by cameraMarkers and re-added together by
     * cameraMarkersAll. search clears them.
     */
    private val options = ArrayList<MarkerOptions>()

    private fun cameraMarkersAll() {
        if (options.size > 0) {
            mapView.map.addMarkers(options, false)
        }
    }

    /**
     * Adds a POI marker to the map and also records its options in the options list.
     */
    private fun cameraMarkers(lat: Double, lng: Double) {
        val options = MarkerOptions()
        options.position(LatLng(lat, lng))
        options.title("当前位置")
        options.visible(true)
        options.icon(
            BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(resources, R.drawable.home_jzcj_01)
            )
        )
        this.options.add(options)
        mapView.map.addMarker(options)
    }

    /**
     * The centre marker is drawn but not recorded in options, so cameraMarkersAll never re-adds
     * it.
     */
    private fun cameraMarkersCentral(lat: Double, lng: Double) {
        val options = MarkerOptions()
        options.position(LatLng(lat, lng))
        options.title("当前位置")
        options.visible(true)
        options.icon(
            BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(resources, R.drawable.sy_near_06)
            )
        )
        mapView.map.addMarker(options)
        mapView.invalidate()
    }


    /**
     * Requests one page of 20 AMap POIs matching mapKeyword in mapCity, limited to a circle of
     * radius metres around the given point. The result is delivered to onPoiSearched, because this
     * activity is the listener.
     */
    private fun doSearchQuery(lat: Double, lng: Double, radius: Int) {
        val query = PoiSearch.Query(mapKeyword, "", mapCity)
        query.pageSize = 20
        query.pageNum = mapMPage
        query.requireSubPois(true)
        val poiSearch = PoiSearch(mContext, query)
        poiSearch.bound = PoiSearch.SearchBound(LatLonPoint(lat, lng), radius)
        poiSearch.setOnPoiSearchListener(this)
        poiSearch.searchPOIAsyn()
    }

    /**
     * AMap paging loop. A successful, non-empty page adds every POI that has a phone, then asks
     * for the next page. The mapMPage < 30 check runs before processing, so pages 1 to 29 can be
     * collected: at most 580 POIs. The response for page 30 goes to the end branch.
     */
    override fun onPoiSearched(result: PoiResult?, rCode: Int) {
        if (result != null) {
            if (rCode == AMapException.CODE_AMAP_SUCCESS && mapMPage < 30 && !mapMEnd && result.pois.size > 0) {
                for (i in result.pois.indices) {
                    LogUtils.d(result.pois[i].toString())
                    if (ObjectUtils.isNotEmpty(result.pois[i].tel)) {
                        cameraMarkers(result.pois[i].latLonPoint.latitude, result.pois[i].latLonPoint.longitude)
                        // Only the first of several numbers is kept, so a tel of "A;B" is stored
                        // as "A".
                        val phoneArr = result.pois[i].tel.split(";")
                        if (mapCollectionList.size == 4) {
                            val mapCollectionBean = MapCollectionBean(phoneArr[0], result.pois[i].title)
                            mapCollectionList.add(mapCollectionBean)
                            collectionMapAdapter.addData(mapCollectionBean)
                        } else {
                            val mapCollectionBean = MapCollectionBean(phoneArr[0], result.pois[i].title)
                            mapCollectionList.add(mapCollectionBean)
                            collectionMapAdapter.addData(mapCollectionBean)
                        }
                        mapModeTvNumber.text = collectionMapAdapter.data.size.toString()
                        gaoDeViewTv.text = "共${mapCollectionList.size}条"
                    }
                }
                mapMPage++
                latLonPoint?.let {
                    doSearchQuery(it.latitude, it.longitude, radius)
                }
            } else {
                // A failed, empty, ended or page-limited response ends the AMap source. It uploads
                // only if the Baidu and Tencent sources have also ended, so the last source to
                // finish triggers postSearchAdd.
                mapMEnd = true
                if (mTenCentEnd && mBaiDuEnd) {
                    if (!upLoad)
                        postSearchAdd()
                }
                if (collectionMapAdapter.data.size == 0) {
                    mapModeMultipleStatusView.showEmpty()
                }
            }
        }
    }

    override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {

    }

    /**
     * Looks up a district by name and, when errorCode is 1000, centres on it. That means moving
     * the camera, drawing the circle, converting to Baidu coordinates and requesting Tencent
     * coordinates. If several districts match, each one is processed in turn and the last one
     * decides the centre.
     */
    private fun getDistrictData(keywords: String) {
        val district = DistrictSearch(mContext);
        val query = DistrictSearchQuery()
        query.keywords = keywords
        query.isShowBoundary = true
        district.query = query
        district.setOnDistrictSearchListener { districtResult ->
            if (districtResult.aMapException.errorCode == 1000) {
                val list = districtResult.district
                for (item in list) {
                    latLonPoint = item.center
                    cameraMove(item.center.latitude, item.center.longitude)
                    addCircle(item.center.latitude, item.center.longitude, radius.toDouble())
                    desLatLng = CoordinateConverter()
                        .from(CoordinateConverter.CoordType.COMMON)
                        .coord(
                            if (latLonPoint != null) {
                                com.baidu.mapapi.model.LatLng(
                                    latLonPoint?.latitude!!,
                                    latLonPoint?.longitude!!
                                )
                            } else {
                                null
                            }
                        )
                        .convert()
                    getTenCentLatLng()
                }
            }
        }
        district.searchDistrictAsyn()
    }

    /**
     * Creates the Baidu POI search and its result listener. Baidu results are paged by mBaiDuPage
     * against the response's totalPageNum, and each entry with a phone number is added to the
     * shared adapter and to baiDuCollectionList.
     */
    private fun initBaiDuPoi() {
        mPoiSearch = com.baidu.mapapi.search.poi.PoiSearch.newInstance()
        mPoiSearch?.setOnGetPoiSearchResultListener(object : OnGetPoiSearchResultListener {
            override fun onGetPoiResult(result: com.baidu.mapapi.search.poi.PoiResult?) {
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                        val allPages = result.totalPageNum
                        val poiInfos = result.getAllPoi()
                        // Pages continue while mBaiDuPage is below the total. For example, with
                        // totalPageNum 3, pages 0, 1 and 2 are collected. The response to the page
                        // 3 request then fails this check and ends the source.
                        if (mBaiDuPage < allPages && !mBaiDuEnd) {
                            for (i in poiInfos.indices) {
                                if (ObjectUtils.isNotEmpty(poiInfos[i].phoneNum)) {
                                    // Baidu phone strings are split on "," rather than ";", and
                                    // only the first number is kept.
                                    val phoneArr = poiInfos[i].phoneNum.split(",")
                                    if (baiDuCollectionList.size == 4) {
                                        val mapCollectionBean = MapCollectionBean(phoneArr[0], poiInfos[i].name)
                                        baiDuCollectionList.add(mapCollectionBean)
                                        collectionMapAdapter.addData(mapCollectionBean)
                                    } else {
                                        val mapCollectionBean = MapCollectionBean(phoneArr[0], poiInfos[i].name)
                                        baiDuCollectionList.add(mapCollectionBean)
                                        collectionMapAdapter.addData(mapCollectionBean)
                                    }
                                    mapModeTvNumber.text = collectionMapAdapter.data.size.toString()
                                    baiDuViewTv.text = "共${baiDuCollectionList.size}条"
                                }
                            }
                            mBaiDuPage++
                            doBaiDuSearch()
                        } else {
                            // The end handling is the same as in onPoiSearched: mark this source
                            // finished, and upload if it is the last.
                            mBaiDuEnd = true
                            if (mapMEnd && mTenCentEnd && mBaiDuEnd) {
                                if (!upLoad)
                                    postSearchAdd()
                            }
                        }
                    }
                } else {
                    // An error or a null result ends the Baidu source in the same way.
                    mBaiDuEnd = true
                    if (mapMEnd && mTenCentEnd && mBaiDuEnd) {
                        if (!upLoad)
                            postSearchAdd()
                    }
                }
            }

            override fun onGetPoiDetailResult(result: PoiDetailResult?) {

            }

            override fun onGetPoiDetailResult(result: PoiDetailSearchResult?) {

            }

            override fun onGetPoiIndoorResult(result: PoiIndoorResult?) {
            }

        })
    }

    /**
     * A nearby search around desLatLng, using the same radius in metres and the same keyword, for
     * page mBaiDuPage. desLatLng must have been set by a camera stop or a district lookup before
     * this runs.
     */
    fun doBaiDuSearch() {
        mPoiSearch?.searchNearby(
            PoiNearbySearchOption()
                .location(
                    com.baidu.mapapi.model.LatLng(
                        desLatLng!!.latitude,
                        desLatLng!!.longitude
                    )
                )
                .radius(radius)
                .keyword(mapKeyword)
                .pageNum(mBaiDuPage)
        )
    }

    // Marks the Tencent source finished, and uploads once all three sources are.
    private fun endTenCentSearch() {
        // Runs on OkHttp's callback thread when called from doTenCentSearch's callbacks.
        // postSearchAdd is then reached from that thread too, which is why endCollection switches
        // to the main dispatcher.
        mTenCentEnd = true
        if (mapMEnd && mTenCentEnd && mBaiDuEnd) {
            if (!upLoad)
                postSearchAdd()
        }
    }

    private fun doTenCentSearch() {
        // Ends the Tencent source without a request until getTenCentLatLng has stored a converted point.
        if (ObjectUtils.isEmpty(tenCentDesLatLng)) {
            endTenCentSearch()
            return
        }
        // Builds a GET request for one page of 20 places within radius metres of tenCentDesLatLng,
        // matching mapKeyword. The page comes from mTenCentPage.
        val request = Request.Builder()
        val httpBuilder = HttpUrl.parse(UrlConstant.mapUrl("https://apis.map.qq.com/ws/place/v1/search"))!!.newBuilder()
        httpBuilder.addQueryParameter(
            "boundary",
            "nearby(${tenCentDesLatLng!!.latitude},${tenCentDesLatLng!!.longitude},$radius,0)"
        )
            .addQueryParameter("page_size", "20")
            .addQueryParameter("page_index", "$mTenCentPage")
            .addQueryParameter("keyword", mapKeyword)
            .addQueryParameter("key", "YOUR_TENCENT_MAP_KEY")
        request.url(httpBuilder.build())
        val build = request.build()
        val call: Call = client.newCall(build)
        // The callbacks run on an OkHttp thread. The page counter and tenCentCollectionList2 are
        // updated there, while adapter and label changes are sent to the main dispatcher.
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // A network failure ends the Tencent source. Items already collected are kept.
                endTenCentSearch()
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    val body = response.body()!!
                    val source = body.string()
                    val result = GsonUtils.fromJson(source, TenCentResultBean::class.java)
                    // Only a status of 0 is treated as a usable answer. Any other status ends the
                    // source.
                    if (result.status == 0) {
                        // tenCentCollectionList2 records every returned item, with or without a
                        // phone, so its size counts how many of result.count results have been
                        // paged through. Paging goes on until that size reaches the total,
                        // mTenCentEnd is set, or a page comes back empty.
                        if (result.count > tenCentCollectionList2.size && !mTenCentEnd && ObjectUtils.isNotEmpty(result.data)) {
                            val iterator = result.data.iterator()
                            while (iterator.hasNext()) {
                                val data = iterator.next()
                                tenCentCollectionList2.add(MapCollectionBean(data.tel, data.title))
                                if (ObjectUtils.isNotEmpty(data.tel)) {
                                    val phoneArr = data.tel.split(";")
                                    // Each item with a phone is added on the main dispatcher, and
                                    // again only the first number from a ";" list is kept.
                                    CoroutineScope(Dispatchers.Main).launch {
                                        val mapCollectionBean = MapCollectionBean(phoneArr[0], data.title)
                                        tenCentCollectionList.add(mapCollectionBean)
                                        collectionMapAdapter.addData(mapCollectionBean)
                                        mapModeTvNumber.text = collectionMapAdapter.data.size.toString()
                                        tengXunViewTv.text = "共${tenCentCollectionList.size}条"
                                    }
                                }
                            }
                            // Requests the next page from this thread. For example, with a count
                            // of 45, pages 1, 2 and 3 bring the recorded total to 45. The response
                            // to page 4 then fails the count check and ends the source.
                            mTenCentPage++
                            doTenCentSearch()
                        } else {
                            endTenCentSearch()
                        }
                    } else {
                        endTenCentSearch()
                    }
                } else {
                    // The body of an unsuccessful response is closed without being read, and the
                    // source ends.
                    response.close()
                    endTenCentSearch()
                }
            }
        })
    }

    /**
     * Asks Tencent's translate service to convert latLonPoint, sending type "5". The first
     * returned location is stored in tenCentDesLatLng. Failures and empty answers leave
     * tenCentDesLatLng as it was. latLonPoint must be non-null when this is called.
     */
    private fun getTenCentLatLng() {
        val request = Request.Builder()
        val httpBuilder = HttpUrl.parse(UrlConstant.mapUrl("https://apis.map.qq.com/ws/coord/v1/translate"))!!.newBuilder()
        httpBuilder.addQueryParameter("locations", "${latLonPoint!!.latitude},${latLonPoint!!.longitude}")
            .addQueryParameter("type", "5")
            .addQueryParameter("key", "YOUR_TENCENT_MAP_KEY")
        request.url(httpBuilder.build())
        val build = request.build()
        val call: Call = client.newCall(build)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    val body = response.body()!!
                    val source = body.string()
                    val result = GsonUtils.fromJson(source, TenCentBean::class.java)
                    if (ObjectUtils.isNotEmpty(result) && ObjectUtils.isNotEmpty(result.locations)) {
                        tenCentDesLatLng = com.tencent.tencentmap.mapsdk.maps.model.LatLng(
                            result.locations[0].lat,
                            result.locations[0].lng
                        )
                    }
                } else {
                    response.close()
                }
            }
        })
    }

    /**
     * Shows the merged results of all three sources in arrival order. mapModeTvNumber shows its
     * size.
     */
    val collectionMapAdapter = CollectionMapAdapter()
    /**
     * One list per source, each holding only entries that have a phone. postSearchAdd reads all
     * three to build the upload and its count.
     */
    val mapCollectionList = ArrayList<MapCollectionBean>()
    val baiDuCollectionList = ArrayList<MapCollectionBean>()
    val tenCentCollectionList = ArrayList<MapCollectionBean>()
    /**
     * Every Tencent item returned, with or without a phone. It is used only to tell when paging
     * has reached the reported total.
     */
    private val tenCentCollectionList2 = ArrayList<MapCollectionBean>()

    /**
     * Uploads the collection once all sources have ended. The upload holds the keyword and city as
     * "keyword | city", the total count, and a JSON array of [name, phone] pairs in AMap, Tencent,
     * Baidu order. For example, 2 AMap, 1 Tencent and 0 Baidu entries give number "3" and three
     * pairs. If nothing was found, no upload is made, but the collection still ends.
     */
    fun postSearchAdd() {
        val param = HashMap<String, Any>()
        param["keywords"] = "$mapKeyword | $mapCity"
        val number = mapCollectionList.size +
                tenCentCollectionList.size +
                baiDuCollectionList.size
        if (mapCollectionList.size == 0 &&
            tenCentCollectionList.size == 0 &&
            baiDuCollectionList.size == 0
        ) {
            endCollection()
            return
        }

        param["number"] = number.toString()
        val dataArray = ArrayList<List<String>>()
        for (s in mapCollectionList) {
            val datas = ArrayList<String>()
            datas.add(s.name)
            datas.add(s.phone)
            dataArray.add(datas)
        }
        for (s in tenCentCollectionList) {
            val datas = ArrayList<String>()
            datas.add(s.name)
            datas.add(s.phone)
            dataArray.add(datas)
        }
        for (s in baiDuCollectionList) {
            val datas = ArrayList<String>()
            datas.add(s.name)
            datas.add(s.phone)
            dataArray.add(datas)
        }
        param["data"] = GsonUtils.toJson(dataArray)
        param["type"] = 3
        presenter.postSearchAdd(param)
        endCollection()
    }

    /**
     * Ends a collection: the toast, the map and inputs enabled again, upLoad set. postSearchAdd can be
     * reached from the Tencent callback on an OkHttp thread, so this goes through the main dispatcher.
     */
    private fun endCollection() {
        CoroutineScope(Dispatchers.Main).launch {
            ToastUtils.showShort("采集结束")
            mapView.map.uiSettings.setAllGesturesEnabled(true)
            mapModeStartSearch.isEnabled = true
            mapModeSelectArea.isEnabled = true
            selectRadius.isEnabled = true
            mapModeSearch.isEnabled = true
            mapModeStartSearch.setBackgroundResource(R.drawable.home_jzci_search_bg)
            mapModeTvEnd.setBackgroundResource(R.drawable.home_hytk_btn_unbg)
            mapModeTvEnd.isEnabled = false
            // Set last, so an end callback arriving after the upload does not upload again. search
            // resets it for the next collection.
            upLoad = true
        }
    }

    /**
     * Area picker for the map tab. If the county entry is "不限", the city name is used instead. The
     * chosen name becomes mapCity and is looked up by getDistrictData, which moves the search
     * centre there.
     */
    fun showPickerView() {
        val pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
            val areaName: String =
                if ("不限" == Common.countyList[options1][option2][options3].areaName) {
                    Common.polisList[options1][option2].areaName
                } else {
                    Common.countyList[options1][option2][options3].areaName
                }
            mapCity = areaName
            getDistrictData(areaName)
            mapModeSelectArea.text = mapCity
        })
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
        pvOptions.setPicker(Common.provinceList, Common.polisList, Common.countyList)
        pvOptions.show()
    }

    fun postSearchAdd(result: Boolean) {
    }

    /**
     * Set once a collection has ended. Each end path checks it, so only the first source to see
     * all three flags set uploads.
     */
    private var upLoad = false
    /**
     * Zoom used by cameraMove. Every handled camera stop updates it.
     */
    private var mapZoom = 14f
    /**
     * Search radius in metres. It is used by the circle, the AMap bound, Baidu's radius and
     * Tencent's boundary.
     */
    internal var radius = 1000
    private var mapMPage = 1
    internal var mapMEnd = false
    private var mBaiDuPage = 0
    internal var mBaiDuEnd = false
    private var mPoiSearch: com.baidu.mapapi.search.poi.PoiSearch? = null
    private var mTenCentPage = 1
    internal var mTenCentEnd = false
    /**
     * The district used as the AMap search city and in the upload keywords. It is set by reverse
     * geocoding or by showPickerView.
     */
    var mapCity = ""
    private var mapKeyword = ""
    private var desLatLng: com.baidu.mapapi.model.LatLng? = null
    private var tenCentDesLatLng: com.tencent.tencentmap.mapsdk.maps.model.LatLng? = null

    /**
     * Handles a location fix. A successful fix becomes the search centre: the camera moves, and
     * the circle, centre marker and dot are drawn. The district is then looked up, and location
     * stops after this first good fix. A fix with an error code is only logged.
     */
    private val mLocationListener = AMapLocationListener { aMapLocation ->
        if (aMapLocation != null) {
            if (aMapLocation.errorCode == 0) {
                latLonPoint = LatLonPoint(aMapLocation.latitude, aMapLocation.longitude)
                this.cameraMove(aMapLocation.latitude, aMapLocation.longitude)
                addCircle(aMapLocation.latitude, aMapLocation.longitude, radius.toDouble())
                cameraMarkersCentral(aMapLocation.latitude, aMapLocation.longitude)
                geoCoderSearch?.getFromLocationAsyn(RegeocodeQuery(latLonPoint, 200f, GeocodeSearch.AMAP))
                if (mListener != null) {
                    mListener!!.onLocationChanged(aMapLocation);// 显示系统小蓝点
                }
                mLocationClient!!.stopLocation();
            } else {
                val errText = "location Error, ErrCode:" + aMapLocation.errorCode + ", errInfo:" + aMapLocation.errorInfo
                Log.e("AmapError", errText);
            }
        }
    }

    /**
     * The current search centre shared by all three sources. It is set by a location fix, a camera
     * stop or a district lookup, and is null until one of them happens.
     */
    internal var latLonPoint: LatLonPoint? = null
    private var mLocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null
    /**
     * The last camera stop's target, compared against in onCameraChangeFinish. Starting at (0, 0)
     * lets the first real position through.
     */
    private var latLng: LatLng? = LatLng(0.0, 0.0)

    override fun getColorTheme(): Int? {
        return R.color.color_themes
    }

    /**
     * Creates the presenter and binds it to this activity.
     */
    override fun getP(): NearSourcePresenter {
        return NearSourcePresenter().also { it.setView(this) }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_near_source
    }

    override fun keyboardEnable(): Boolean {
        return false
    }

    /**
     * Created lazily, on first use in initView.
     */
    private val linearLayoutManager by lazy { LinearLayoutManager(this) }
    private val linearLayoutManager2 by lazy { LinearLayoutManager(this) }
    private val linearLayoutManager3 by lazy { LinearLayoutManager(this) }
    private val gridLayoutManager4 by lazy { GridLayoutManager(this, 4) }

    /**
     * A single client serves both Tencent requests, so they share its connection pool and
     * dispatcher.
     */
    private val client = OkHttpClient()
}
