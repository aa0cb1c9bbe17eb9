/*
 * Collects name, phone and address rows for a keyword and an area in two modes, switched by tabs.
 * Map mode polls AMap, Baidu and Tencent place searches one result per request. Network mode
 * either pages through presenter endpoints or drives two WebViews with a downloaded script. In map
 * mode an area picker fixes cityLevel and the provider cities, and getDistrictData or a location
 * fix sets latLonPoint; search() then resets all shared state, and setAdapterData starts a
 * countdown whose every tick sends one request to a randomly chosen unfinished provider. Each
 * provider callback skips ids it has already seen, appends rows that have a phone, and then either
 * re-arms the countdown, moves to the next sub-city of a province-wide search, or sets that
 * provider's end flag. Both modes end in postSearchAdd, which uploads what the visible mode
 * collected and unlocks the controls; the upLoad latch keeps the map countdown from uploading
 * twice.
 */
package com.obtalix.easytuoke.home.collection

import android.content.Context
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.district.DistrictSearch
import com.amap.api.services.district.DistrictSearchQuery
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiCitySearchOption
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiDetailSearchResult
import com.baidu.mapapi.search.poi.PoiIndoorResult
import com.baidu.mapapi.utils.CoordinateConverter
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.net.UrlConstant
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.AreaBean
import com.gartetix.lib_base.bean.HuiCongBean
import com.gartetix.lib_base.bean.InjectCollectBean
import com.gartetix.lib_base.bean.MapCollectionBean
import com.gartetix.lib_base.bean.NetWorkBean
import com.gartetix.lib_base.bean.NewCompanySearchBean
import com.gartetix.lib_base.bean.TenCentBean
import com.gartetix.lib_base.bean.TenCentResultBean
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.ChineseToEnglish
import com.gartetix.lib_base.utils.MapCCountDownManager
import com.gartetix.lib_base.utils.SPUtils
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.gartetix.lib_base.utils.singleClick
import com.lxj.xpopup.XPopup
import com.obtalix.easytuoke.ActivityUtil
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.home.cloudCheck.newSearch.model.ItemModel
import com.obtalix.easytuoke.home.cloudCheck.newSearch.pop.ThirdFilterPopView
import com.obtalix.easytuoke.home.cloudCheck.newSearch.utils.DataUtil
import com.obtalix.easytuoke.home.presenter.CollectionPresenter

import io.reactivex.ObservableTransformer

import it.gmariotti.recyclerview.itemanimator.SlideInOutRightItemAnimator

import java.io.IOException
import java.util.HashMap

import jiguang.chat.utils.photovideo.takevideo.utils.LogUtils

import kotlinx.android.synthetic.main.activity_collection.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class CollectionActivity : BaseMvpActivity<CollectionPresenter>(),PoiSearch.OnPoiSearchListener {

    /**
     * Membership level, read and written through the SPUtils delegate under the "openVIP" key and
     * defaulting to 0. cameraMarkers masks the phone number shown on a marker only while this is
     * 0.
     */
    var openVIP by SPUtils("openVIP", 0)
    var mapModeType = 1
    /**
     * City name handed to the AMap place query. search() copies the area label into it. For
     * province-wide searches (cityLevel 1), onPoiSearched overwrites it with successive names from
     * mapBaiDupoiInfoLists.
     */
    var mapCity = ""
    private var mapKeyword = ""
    /**
     * Single adapter for the map result list. Rows from all three providers are appended to it as
     * they arrive, and the provider tabs replace its contents with one provider's list.
     */
    val collectionMapAdapter = CollectionMapAdapter()
    /**
     * AMap rows only. Its size feeds the AMap tab counter and the upload total, and postSearchAdd
     * uploads its rows before the Tencent and Baidu rows.
     */
    val mapCollectionList = mutableListOf<MapCollectionBean>()
    private var mLocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null
    private var mPoiSearch: com.baidu.mapapi.search.poi.PoiSearch? = null
    /**
     * Anchor for a map run. search() arms the polling countdown only when this is non-null; it is
     * set either by the first location fix or by the area lookup in getDistrictData.
     */
    private var latLonPoint: LatLonPoint? = null//定位经纬度
    /**
     * True once AMap has nothing more for this run. setAdapterData then stops choosing AMap, and
     * the upload runs when all three end flags are true.
     */
    var mapMEnd = false
    /**
     * AMap page number. With a page size of 1, each page is one POI, so it advances by one result
     * per AMap tick. It is reset to 0 whenever the run or the sub-city changes.
     */
    private var mapMPage = 0
    private var mListener: LocationSource.OnLocationChangedListener? = null
    /**
     * Sub-city list for province-wide searches. It is filled once per run from a Baidu result
     * whose entries have neither phone nor uid. All three providers then walk it, each through its
     * own index.
     */
    private val mapBaiDupoiInfoLists = mutableListOf<PoiInfo>()
    private var mapBaiDuCity = ""
    var mBaiDuEnd = false
    private var mBaiDuPage = 0
    /**
     * Baidu rows with a phone. The Baidu tab shows them and postSearchAdd uploads them last.
     */
    val baiDuCollectionList = mutableListOf<MapCollectionBean>()
    private var mapTenCentCity = ""
    var mTenCentEnd = false
    private var mTenCentPage = 0
    /**
     * Tencent rows shown by the Tencent tab and counted in the upload; search() empties it.
     */
    val tenCentCollectionList = mutableListOf<MapCollectionBean>()
    /**
     * Every new Tencent POI, with or without a phone. Its size is compared with the server's total
     * count to tell whether more Tencent pages remain.
     */
    private val tenCentCollectionList2 = mutableListOf<MapCollectionBean>()
    /**
     * Position of the next sub-city each provider takes from mapBaiDupoiInfoLists. The three
     * indexes advance independently, so providers can be working on different sub-cities at the
     * same time.
     */
    private var mapBaiDuCityIndex = 0
    private var mapTenCentCityIndex = 0
    private var mapCityIndex = 0
    private var tenCentDesLatLng: com.tencent.tencentmap.mapsdk.maps.model.LatLng? = null
    /**
     * Repeat tracking per provider. The count grows each time a provider returns an id it has
     * already returned, and the name keeps the last repeated id. Once the count is at least 3 and
     * that same id repeats again, the provider is finished for the current city.
     */
    private var mapBaiDuContinuousCount = 0
    private var mapBaiDuContinuousName = ""
    private var mapTenCentContinuousCount = 0
    private var mapTenCentContinuousName = ""
    private var mapContinuousCount = 0
    private var mapContinuousName = ""
    /**
     * Last draw from 0 to 99 in setAdapterData; its remainder by 3 chooses which provider a tick
     * prefers.
     */
    private var random = 0
    /**
     * One OkHttp client shared by the Tencent place search and the coordinate translation request.
     */
    private val client = OkHttpClient()
    /**
     * Area center converted by the Baidu CoordinateConverter in getDistrictData.
     */
    private var desLatLng: com.baidu.mapapi.model.LatLng? = null
    //网络采集
    var networkCity = ""
    /**
     * networkCity2 holds the province chosen in showPickerViewNet2 and is sent as the "area" of
     * "huichong" requests. networkCity3 holds the area chosen in showPickerViewNet3 and is copied
     * into networkCity.
     */
    var networkCity2 = ""
    var networkCity3 = ""
    /**
     * Province and city pair filled by showPickerViewNet3 and sent with every "全网采集" company
     * search. After that picker exactly one of them is non-empty: province when the city is "不限",
     * polis otherwise.
     */
    var province = ""
    var polis = ""
    /**
     * Set when a presenter-backed station reports that no further data exists.
     */
    var networkMEnd = false
    var networkword = ""
    /**
     * Pinyin of networkCity, set by the two pickers that call character2Pinyin. The injected
     * search() receives pinYin.toString(), which is the text "null" while it has never been set.
     */
    private var pinYin: String? = null
    /**
     * Station chosen for network mode. It selects the area picker, and it decides whether start
     * search calls a presenter endpoint ("全网采集", "huichong") or loads a script for the WebViews
     * (any other value).
     */
    var station = "全网采集"
    /**
     * Station grid filled by getNetworkList. The next adapter holds network results; its size is
     * the network counter and the network upload total.
     */
    val collectionNetListAdapter = CollectionNetListAdapter()
    val collectionNetAdapter = CollectionMapAdapter()
    /**
     * 1-based page for the two presenter-backed stations. Start search resets it to 1, and load
     * more increments it before each request. The result handlers replace the list on page 1 and
     * append on later pages.
     */
    var page = 1
    /**
     * Latest script response. The page-finished handlers of both WebViews read it, so getScript
     * stores it before the first page loads.
     */
    private var mData: InjectCollectBean? = null
    /**
     * Upload latch for the current run. search() clears it, and every path of postSearchAdd sets
     * it. The map countdown uploads only while it is false.
     */
    var upLoad = false
    private var screenHeight = 0
    private var screenWidth = 0
    /**
     * Last selection in the area pop view, handed back to it so it reopens on the same entry.
     */
    private var areaSelected: IntArray? = null
    private var areaSelectedItem: ItemModel? = null
    private var userAgent: String? = null
    /**
     * Depth of the chosen map area: 1 for a whole province, 2 for a city, 3 for a county. Only
     * level 1 walks sub-cities.
     */
    private var cityLevel = 3
    /**
     * Area label used in the "keywords" of a map-mode upload.
     */
    private var cityName = ""
    /**
     * Each of these maps serves as the set of ids seen in the current run. Only the presence of a
     * key is checked, and search() clears all three.
     */
    private val mapContinuousSet = HashMap<String,String>()//记录连续出现的同一个poiItem
    private val mapBaiDuContinuousSet = HashMap<String,String>()//记录连续出现的同一个poiItem
    private val mapTenCentContinuousSet = HashMap<String,String>()//记录连续出现的同一个poiItem

    override fun getLayoutId(): Int {
        return R.layout.activity_collection
    }

    /**
     * Gives each list its layout manager and adapter and shows the empty placeholders. The map
     * list uses the reversed linearLayoutManager, which the result handlers also read for
     * auto-scrolling.
     */
    override fun initView(savedInstanceState: Bundle?) {
        mapCollectData.visibility = View.VISIBLE     //开始状态点击地图找店
        mapCollectMultipleStatusView.showEmpty()
        netWorkCollectMultipleStatusView.showEmpty()
        mapCollectRv.layoutManager = linearLayoutManager
        val slideInOutRightItemAnimator = SlideInOutRightItemAnimator(mapCollectRv)
        slideInOutRightItemAnimator.addDuration = 100
        mapCollectRv.itemAnimator = slideInOutRightItemAnimator
        mapCollectRv.adapter = collectionMapAdapter
        // Records the scroll state so the result handlers auto-scroll only while the list is idle
        // (state 0), leaving a list the user is dragging alone.
        mapCollectRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                rvNewState = newState
            }
        })

        netWorkCollectListRv.layoutManager = gridLayoutManager4
        netWorkCollectListRv.adapter = collectionNetListAdapter
        netWorkCollectResultRv.layoutManager = linearLayoutManager2
        netWorkCollectResultRv.adapter = collectionNetAdapter

        // Full display size, later used to size the area pop view.
        screenHeight = Resources.getSystem().displayMetrics.heightPixels
        screenWidth = Resources.getSystem().displayMetrics.widthPixels
    }


    /**
     * The coroutine suspends on the location permission request. Whether or not permission is
     * granted, it goes on to set up the map and the Baidu searcher; a refusal only loses the
     * location fix and shows a hint.
     */
    override fun initData(bundle: Bundle?) {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                requestPermissionsForResult(*Common.getPermissionsLocate())
            } catch (e: InlineRequestPermissionException) {
                ToastUtils.showShort("为了更好的体验，您可以在系统设置->应用管理中，打开定位权限")
            }
            mapCollect()
            initBaiDuPoi()
        }
        // The network side is wired straight away, outside the coroutine, so it does not wait for
        // the permission dialog.
        networkCollect()
        presenter.getNetworkList()
    }

    override fun addListener() {
        rxTitle.setLeftFinish(this)
        // Pull-to-refresh stays off. Load more stays off until a presenter result reports has =
        // true.
        smartRefresh.setEnableRefresh(false)
        smartRefresh.setEnableLoadMore(false)
        // Load more for the two presenter-backed stations. The page is bumped first, and the same
        // parameters as the first request are sent again; other stations send nothing here.
        smartRefresh.setOnLoadMoreListener {
            page++
            if (station == "全网采集"){
                val map = HashMap<String, Any>()
                map["type"] = ""
                map["page"] = page
                map["keywords"] = networkword
                map["province"] = province
                map["city"] = polis
                map["date"] = ""
                map["company"] = 1
                map["legal"] = 0
                map["business"] = 0
                // conditions is merged last, so the "area" entry set by the area pop view travels
                // with every page.
                map.putAll(conditions)
                presenter.getCompanySearch(map)
            }else if (station == "huichong"){
                val map = HashMap<String, Any>()
                map["keywords"] = networkword
                map["area"] = networkCity2
                map["page"] = page
                presenter.getNetworkWscApp(map)
            }
        }

        rxTitle.setRightOnClickListener {
            ActivityUtil.startActivity(mContext as BaseActivity, "native", "search/index")
        }
        // Switches modes by visibility only. postSearchAdd reads these visibilities to decide
        // which results to upload.
        mapCollectTv.singleClick(1000) {
            mapCollectTv.setBackgroundResource(R.drawable.rect_paying)
            networkCollect.setBackgroundResource(R.drawable.rect_un_paying)
            //隐藏网络采集
            netWorkCollectData.visibility = View.GONE
            mapCollectData.visibility = View.VISIBLE
        }
        networkCollect.singleClick(1000) {
            networkCollect.setBackgroundResource(R.drawable.rect_paying)
            mapCollectTv.setBackgroundResource(R.drawable.rect_un_paying)
            //隐藏地图采集
            netWorkCollectData.visibility = View.VISIBLE
            mapCollectData.visibility = View.GONE
        }
        // Each provider tab installs a new reversed layout manager and shows only that provider's
        // list. Rows that arrive later are still appended to the shared adapter by whichever
        // provider returned them.
        baiDuViewTv.singleClick(1000) {
            baiDuViewTv.setBackgroundResource(R.drawable.coupons_hui_left_paying)
            tengXunViewTv.setBackgroundResource(R.drawable.coupons_hui_center_un_paying)
            gaoDeViewTv.setBackgroundResource(R.drawable.coupons_hui_right_un_paying)
            val linearLayoutManager = LinearLayoutManager(mContext)
            linearLayoutManager.stackFromEnd = true
            linearLayoutManager.reverseLayout = true
            mapCollectRv.layoutManager = linearLayoutManager
            collectionMapAdapter.setList(baiDuCollectionList)
        }
        gaoDeView.singleClick(1000) {
            gaoDeViewTv.setBackgroundResource(R.drawable.coupons_hui_right_paying)
            baiDuViewTv.setBackgroundResource(R.drawable.coupons_hui_left_un_paying)
            tengXunViewTv.setBackgroundResource(R.drawable.coupons_hui_center_un_paying)
            val linearLayoutManager = LinearLayoutManager(mContext)
            linearLayoutManager.stackFromEnd = true
            linearLayoutManager.reverseLayout = true
            mapCollectRv.layoutManager = linearLayoutManager
            collectionMapAdapter.setList(mapCollectionList)
        }
        tengXunView.singleClick(1000) {
            tengXunViewTv.setBackgroundResource(R.drawable.coupons_hui_center_paying)
            gaoDeViewTv.setBackgroundResource(R.drawable.coupons_hui_right_un_paying)
            baiDuViewTv.setBackgroundResource(R.drawable.coupons_hui_left_un_paying)
            val linearLayoutManager = LinearLayoutManager(mContext)
            linearLayoutManager.stackFromEnd = true
            linearLayoutManager.reverseLayout = true
            mapCollectRv.layoutManager = linearLayoutManager
            collectionMapAdapter.setList(tenCentCollectionList)
        }
        // Checked hides both WebViews and unchecked shows them; the loaded pages stay in place
        // either way.
        netWorkToolSwitch.singleClick(1500){
            if (netWorkToolSwitch.isChecked){
                netWorkCollectWebView.visibility = View.GONE
                netWorkCollectWebView2.visibility = View.GONE
            }else{
                netWorkCollectWebView.visibility = View.VISIBLE
                netWorkCollectWebView2.visibility = View.VISIBLE
            }
        }
    }
   /**
    * Wires the network controls: station list, per-station area picker, start search from the
    * button or the keyboard, and the stop button.
    */
   private fun networkCollect(){
     selectStation.setOnClickListener(NetworkCollectStationListClickListener(selectStation, 1000, this))
     netWorkCollectSelectArea.singleClick(1000){
         // Each station gets the picker that fills the fields its request reads. "yjb" fills
         // province/polis, "hcht" and "huichong" a province only, "全网采集" the conditions["area"]
         // entry, and any other station a province and city plus pinyin.
         when(station){
             "yjb" -> {
                 showPickerViewNet3()
             }
             "hcht", "huichong" -> {
                 showPickerViewNet2()
             }
             "全网采集" -> {
                 showLocationSelectView()
             }
             else -> {
                 showPickerViewNet()
             }
         }
     }
     // Checks run in the order station, area, keyword, and the first failure only shows a toast.
     // Once they pass, old results are cleared, inputs are locked and the stop button is enabled
     // before the request goes out.
     netWorkCollectStartSearch.singleClick(1000){
         if (TextUtils.isEmpty(station)){
            ToastUtils.showShort("请先选择站点")
            return@singleClick
         }
         // An area is required unless the area label reads "不限".
         if (!netWorkCollectSelectArea.text.equals("不限") && TextUtils.isEmpty(networkCity)){
             ToastUtils.showShort("请先选择地区")
             return@singleClick
         }
         val keyword = netWorkCollectDataSearch.text.toString()
         if (TextUtils.isEmpty(keyword)){
            ToastUtils.showShort("请输入搜索关键字")
            return@singleClick
         }
         //清空网络采集列表
         collectionNetAdapter.data.clear()
         netWorkCollectTvNumber.text = "0"
         collectionNetAdapter.notifyDataSetChanged()
         networkword = keyword
         hideKeyboard(netWorkCollectDataSearch)
         netWorkCollectMultipleStatusView.showContent()//解除展位图
         selectStation.isEnabled = false
         netWorkCollectSelectArea.isEnabled = false
         netWorkCollectStartSearch.isEnabled = false
         netWorkCollectDataSearch.isEnabled = false
         netWorkCollectStartSearch.setBackgroundResource(R.drawable.home_jzci_search_hui_bg)
         netWorkCollectTvEnd.setBackgroundResource(R.drawable.home_hytk_btn_bg)
         netWorkCollectTvEnd.isEnabled = true
         // "全网采集" and "huichong" are paged by the presenter and answered in getCompanySearch and
         // getNetworkWscApp. Any other station asks for a script, which is answered in getScript
         // and drives the WebViews.
         if (station == "全网采集"){
             page = 1
             val map = HashMap<String, Any>()
             map["type"] = ""
             map["page"] = page
             map["keywords"] = networkword
             map["province"] = province
             map["city"] = polis
             map["date"] = ""
             map["company"] = 1
             map["legal"] = 0
             map["business"] = 0
             map.putAll(conditions)
             presenter.getCompanySearch(map)
         }else if (station == "huichong"){
             page = 1
             val map = HashMap<String, Any>()
             map["keywords"] = networkword
             map["area"] = networkCity2
             map["page"] = page
             presenter.getNetworkWscApp(map)
         }else{
            pullIv.visibility = View.GONE // hide the pull down image
            presenter.getScript(station)
         }
     }
     // Same steps as the start button, for the keyboard's search action. Returning true consumes
     // that action; false leaves every other action to the system.
     netWorkCollectDataSearch.setOnEditorActionListener { _, actionId, _ ->
         if (actionId == EditorInfo.IME_ACTION_SEARCH){
             if (TextUtils.isEmpty(station)){
                 ToastUtils.showShort("请先选择站点")
                 return@setOnEditorActionListener true
             }
             if (!netWorkCollectSelectArea.text.equals("不限") && TextUtils.isEmpty(networkCity)){
                 ToastUtils.showShort("请先选择地区")
                 return@setOnEditorActionListener true
             }
             val keyword = netWorkCollectDataSearch.text.toString()
             if (TextUtils.isEmpty(keyword)){
                 ToastUtils.showShort("请输入搜索关键字")
                 return@setOnEditorActionListener true
             }
             //清空网络采集列表
             collectionNetAdapter.data.clear()
             netWorkCollectTvNumber.text = "0"
             collectionNetAdapter.notifyDataSetChanged()
             networkword = keyword
             hideKeyboard(netWorkCollectDataSearch)
             netWorkCollectMultipleStatusView.showContent()//解除展位图
             selectStation.isEnabled = false
             netWorkCollectSelectArea.isEnabled = false
             netWorkCollectStartSearch.isEnabled = false
             netWorkCollectDataSearch.isEnabled = false
             netWorkCollectStartSearch.setBackgroundResource(R.drawable.home_jzci_search_hui_bg)
             netWorkCollectTvEnd.setBackgroundResource(R.drawable.home_hytk_btn_bg)
             netWorkCollectTvEnd.isEnabled = true
             if (station == "全网采集"){
                 val map = HashMap<String, Any>()
                 page = 1
                 map["type"] = ""
                 map["page"] = page
                 map["keywords"] = networkword
                 map["province"] = province
                 map["city"] = polis
                 map["date"] = ""
                 map["company"] = 1
                 map["legal"] = 0
                 map["business"] = 0
                 map.putAll(conditions)
                 presenter.getCompanySearch(map)
             }else if (station == "huichong"){
                 page = 1
                 val map = HashMap<String, Any>()
                 map["keywords"] = networkword
                 map["area"] = networkCity2
                 map["page"] = page
                 presenter.getNetworkWscApp(map)
             }else{
                 pullIv.visibility = View.GONE // hide the pull down image
                 presenter.getScript(station)
             }
             return@setOnEditorActionListener true
         }
        return@setOnEditorActionListener false
    }
     netWorkCollectTvEnd.setOnClickListener(NetworkCollectStopClickListener(netWorkCollectTvEnd, 1000, this))
 }

//获取网络采集列表
fun getNetworkList(data:List<NetWorkBean>){
        // An empty response keeps the previous station list.
        if (ObjectUtils.isNotEmpty(data)) {
            collectionNetListAdapter.setList(data)
        }
}

    /**
     * Stores the response before loading its link, because onPageFinished injects mData.script.
     * The user agent is also kept for the second WebView.
     */
    fun getScript(result: InjectCollectBean) {
        mData = result
        userAgent = result.userAgent
        // Toasts and WebView calls run on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            ToastUtils.showShort("开始采集")
            initWebView1(result.link,userAgent)
        }
    }

    /**
     * Turns each item into a row of mobile and company name. Page 1 replaces the list and later
     * pages append, so an empty later page leaves the list unchanged.
     */
    fun getNetworkWscApp(result: HuiCongBean) {
        if (result.data.isNotEmpty()) {
            val data = mutableListOf<MapCollectionBean>()
            for( item in result.data){
                data.add(MapCollectionBean(item.mobile,item.company_name))
            }
            if (page == 1) {
               collectionNetAdapter.setList(data)
            } else {
                collectionNetAdapter.addData(data)
            }
        }
        // has = false ends the run: inputs are unlocked, the stop button is disabled and the rows
        // are uploaded. Otherwise the pull-down hint stays visible and load more stays on.
        if (!result.has) {
            pullIv.visibility = View.GONE // hide the pull down image
            networkMEnd = true
            selectStation.isEnabled = true
            netWorkCollectSelectArea.isEnabled = true
            netWorkCollectStartSearch.isEnabled = true
            netWorkCollectStartSearch.setBackgroundResource(R.drawable.home_jzci_search_bg)
            netWorkCollectTvEnd.setBackgroundResource(R.drawable.home_hytk_btn_unbg)
            netWorkCollectTvEnd.isEnabled = false
            netWorkCollectDataSearch.isEnabled = true
            ToastUtils.showShort("采集结束")
            postSearchAdd()
        } else {
            pullIv.visibility = View.VISIBLE // show the pull down image
        }
        netWorkCollectTvNumber.text = "${collectionNetAdapter.data.size}"
        smartRefresh.setEnableLoadMore(result.has)
    }

    /**
     * Same paging and finish rules as getNetworkWscApp; only the choice of each row's phone
     * differs.
     */
    fun getCompanySearch(result: NewCompanySearchBean) {
        if (result.data.isNotEmpty()) {
            val data = mutableListOf<MapCollectionBean>()
            for (item in result.data) {
                // Phone choice: telephone unless it is "-"; else the first entry of
                // other_telephone split on ";"; else "-". For example, telephone "-" with
                // other_telephone "a;b" gives "a".
                var telephone = if (item.telephone != "-") item.telephone
                else if (item.other_telephone != "-") {
                    item.other_telephone.split(";")[0]
                }else "-"
                data.add(MapCollectionBean(telephone, item.company_name))
            }
            if (page == 1) {
                collectionNetAdapter.setList(data)
            } else {
                collectionNetAdapter.addData(data)
            }
        }
        if (!result.has) {
            pullIv.visibility = View.GONE // hide the pull down image
            networkMEnd = true
            selectStation.isEnabled = true
            netWorkCollectSelectArea.isEnabled = true
            netWorkCollectStartSearch.isEnabled = true
            netWorkCollectStartSearch.setBackgroundResource(R.drawable.home_jzci_search_bg)
            netWorkCollectTvEnd.setBackgroundResource(R.drawable.home_hytk_btn_unbg)
            netWorkCollectTvEnd.isEnabled = false
            netWorkCollectDataSearch.isEnabled = true
            ToastUtils.showShort("采集结束")
            postSearchAdd()
        } else {
            pullIv.visibility = View.VISIBLE // show the pull down image
        }
        netWorkCollectTvNumber.text = "${collectionNetAdapter.data.size}"
        smartRefresh.setEnableLoadMore(result.has)
    }

    // 转义反斜杠和单引号，避免输入内容打断脚本中的字符串
    private fun escapeJs(value: String): String {
        // Backslashes are doubled before quotes are escaped, so the escape characters added for
        // quotes are not doubled again. The input O'Neil\ becomes O\'Neil\\.
        return value.replace("\\", "\\\\").replace("'", "\\'")
    }

    /**
     * Prepares the first WebView for the station script. It turns on JavaScript, exposes this
     * activity to the page, applies the optional user agent and enables DOM storage, database and
     * geolocation. It then loads the link, with handlers that inject the script whenever a page
     * finishes.
     */
    private fun initWebView1(url:String,userAgent: String?) {
        netWorkCollectWebView.settings.javaScriptEnabled = true
        // Exposes this activity to page scripts under "zhikeshidai"; only methods marked
        // @JavascriptInterface are callable from the page.
        netWorkCollectWebView.addJavascriptInterface(this, "zhikeshidai")
        netWorkCollectWebView.settings.setSupportZoom(true)
        netWorkCollectWebView.settings.builtInZoomControls = true
        netWorkCollectWebView.settings.useWideViewPort = true//将网页内容适应屏幕尺寸
        netWorkCollectWebView.settings.loadWithOverviewMode = true//网页放大
        netWorkCollectWebView.settings.setAppCacheEnabled(false)
        // The station's user agent replaces the default only when the response supplied one.
        if (ObjectUtils.isNotEmpty(userAgent)){
            netWorkCollectWebView.settings.userAgentString = userAgent.toString()
        }
        netWorkCollectWebView.settings.setGeolocationDatabasePath(applicationContext.getDir("database", Context.MODE_PRIVATE).path)
        netWorkCollectWebView.settings.domStorageEnabled = true
        netWorkCollectWebView.settings.databaseEnabled = true
        netWorkCollectWebView.settings.setGeolocationEnabled(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This WebView uses the compatibility mixed-content mode, while the second one uses
            // always-allow.
            netWorkCollectWebView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        netWorkCollectWebView.loadUrl(url)
        netWorkCollectWebView.webChromeClient = object : WebChromeClient() {}
        netWorkCollectWebView.webViewClient = object : WebViewClient() {
            // Runs after every finished page, so each page in the first WebView gets the script
            // and a fresh search(keyword, area, pinyin) call. The arguments go through escapeJs
            // because they sit inside single-quoted JavaScript strings.
            override fun onPageFinished(webView: WebView?, url: String?) {
                super.onPageFinished(webView, url)
                mData?.let {
                    netWorkCollectWebView.loadUrl("javascript:"+it.script)
                    netWorkCollectWebView.evaluateJavascript(
                        "javascript:search('"+escapeJs(networkword)+"','"+escapeJs(networkCity)+"','"+escapeJs(pinYin.toString())+"')"){ }
                }
            }

            // SSL errors get the default WebViewClient handling.
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
            }
        }
    }

    /**
     * Second WebView, opened by the page through startSecondWebView. After each finished page it
     * runs mData.sub_script only, with no search call.
     */
    private fun initWebView2(url:String) {
        netWorkCollectWebView2.settings.javaScriptEnabled = true
        netWorkCollectWebView2.addJavascriptInterface(this, "zhikeshidai")
        netWorkCollectWebView2.settings.setSupportZoom(true)
        netWorkCollectWebView2.settings.builtInZoomControls = true
        netWorkCollectWebView2.settings.useWideViewPort = true//将网页内容适应屏幕尺寸
        netWorkCollectWebView2.settings.loadWithOverviewMode = true//网页放大
        netWorkCollectWebView2.settings.setAppCacheEnabled(false)
        if (ObjectUtils.isNotEmpty(userAgent)){
            netWorkCollectWebView2.settings.userAgentString = userAgent.toString()
        }
        netWorkCollectWebView2.settings.setGeolocationDatabasePath(applicationContext.getDir("database", Context.MODE_PRIVATE).path)
        netWorkCollectWebView2.settings.domStorageEnabled = true
        netWorkCollectWebView2.settings.databaseEnabled = true
        netWorkCollectWebView2.settings.setGeolocationEnabled(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            netWorkCollectWebView2.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        netWorkCollectWebView2.loadUrl(url)
        netWorkCollectWebView2.webChromeClient = object : WebChromeClient() {}
        netWorkCollectWebView2.webViewClient = object : WebViewClient() {
            override fun onPageFinished(webView: WebView?, url: String?) {
                super.onPageFinished(webView, url)
                mData?.let {
                    netWorkCollectWebView2.evaluateJavascript(
                        "javascript:"+it.sub_script){ }
                }
            }

            // Both error callbacks keep the default handling.
            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
            }
        }
    }
    /**
     * Bridge calls arrive off the main thread, so each bridge method below moves to
     * Dispatchers.Main before touching views. This one passes the page's data, with this activity,
     * to the two-argument setFirstData.
     */
    @JavascriptInterface
    fun setFirstData(result: String) {
        CoroutineScope(Dispatchers.Main).launch {
            setFirstData(result,this@CollectionActivity)
        }
    }
    /**
     * Lets the page open a URL in the second WebView, which is configured the same way as the
     * first.
     */
    @JavascriptInterface
    fun startSecondWebView(url: String) {
        CoroutineScope(Dispatchers.Main).launch {
            initWebView2(url)
        }
    }
    /**
     * Hands data from the page to setSecondDataTask on the main thread.
     */
    @JavascriptInterface
    fun setSecondData(result: String) {
        CoroutineScope(Dispatchers.Main).launch {
            setSecondDataTask(result,this@CollectionActivity)
        }
    }
    /**
     * Page-driven end of a WebView run: uploads through postSearchAdd, restores the button
     * backgrounds, then blanks both WebViews and clears their history.
     */
    @JavascriptInterface
    fun endSearch() { // webView end loading page
        CoroutineScope(Dispatchers.Main).launch {
            ToastUtils.showShort("采集结束")
            postSearchAdd()
            netWorkCollectTvEnd.setBackgroundResource(R.drawable.home_hytk_btn_unbg)
            netWorkCollectTvEnd.isEnabled = true
            netWorkCollectStartSearch.setBackgroundResource(R.drawable.home_jzci_search_bg)
            netWorkCollectWebView.loadUrl("")
            netWorkCollectWebView.clearHistory()
            netWorkCollectWebView2.loadUrl("")
            netWorkCollectWebView2.clearHistory()
        }
    }
    /**
     * Shows one WebView at 60% of the screen height and hides the other: "1" shows the first, "2"
     * the second. On a 2000 px screen both the container and the WebView become 1200 px high.
     */
    @JavascriptInterface
    fun setLargeWebView(type: String) {
        CoroutineScope(Dispatchers.Main).launch {
            val params = netWorkCollectDataLine.layoutParams as LinearLayout.LayoutParams
            params.width = LinearLayout.LayoutParams.MATCH_PARENT
            val height = (ScreenUtils.getScreenHeight() * 0.6).toInt()
            when (type) {
                "1" -> {
                    netWorkCollectWebView.visibility = View.VISIBLE
                    netWorkCollectWebView2.visibility = View.GONE
                    params.height = height
                    netWorkCollectDataLine.layoutParams = params
                    val webParams = netWorkCollectWebView.layoutParams
                    webParams.height = height
                    netWorkCollectWebView.layoutParams = webParams
                }
                "2" -> {
                    netWorkCollectWebView.visibility = View.GONE
                    netWorkCollectWebView2.visibility = View.VISIBLE
                    params.height = height
                    netWorkCollectDataLine.layoutParams = params
                    val webParams = netWorkCollectWebView2.layoutParams
                    webParams.height = height
                    netWorkCollectWebView2.layoutParams = webParams
                }
            }
        }
    }
    /**
     * Collapses the container to 1×1 px; for "1" and "2" both WebViews stay visible inside it.
     */
    @JavascriptInterface
    fun setSmallWebView(type: String) {
        CoroutineScope(Dispatchers.Main).launch {
            val params = netWorkCollectDataLine.layoutParams
            params.height = 1
            params.width = 1
            netWorkCollectDataLine.layoutParams = params
            when (type) {
                "1" -> {
                    netWorkCollectWebView.visibility = View.VISIBLE
                    netWorkCollectWebView2.visibility = View.VISIBLE
                }
                "2" -> {
                    netWorkCollectWebView.visibility = View.VISIBLE
                    netWorkCollectWebView2.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Relays a string from a page into callback() of the first WebView. It is escaped because it
     * is placed inside a single-quoted JavaScript string.
     */
    @JavascriptInterface
    fun startFirstWebViewCallback(string: String) {
        CoroutineScope(Dispatchers.Main).launch {
            netWorkCollectWebView.evaluateJavascript("javascript:callback('"+escapeJs(string)+"')"){ }

        }
    }

    /**
     * Sets up map mode: a location source feeding the AMap location client, a hidden my-location
     * style, the area picker, start search by button or keyboard, and the stop confirmation.
     */
    @Suppress("DEPRECATION")
    private fun mapCollect(){
        // AMap calls activate once the my-location layer is enabled below, and deactivate when
        // that layer is turned off. The client and option are created lazily and dropped on
        // deactivate, so the next activate starts fresh.
        mapView.map.setLocationSource(object : LocationSource {
            override fun activate(onLocationChangedListener: LocationSource.OnLocationChangedListener?) {
                mListener = onLocationChangedListener
                if (mLocationClient == null) {
                    mLocationClient = AMapLocationClient(applicationContext)
                    mLocationOption = AMapLocationClientOption()
                }
                mLocationClient!!.setLocationListener(mLocationListener)
                mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                mLocationOption!!.isNeedAddress = true
                // High-accuracy locating with address, repeating every 10,000 ms until
                // mLocationListener stops it after the first good fix.
                mLocationOption!!.interval = 10000
                mLocationOption!!.isKillProcess = true
                mLocationClient!!.setLocationOption(mLocationOption)
                mLocationClient!!.startLocation()
            }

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
        //初始化定位蓝点样式类
        val myLocationStyle = MyLocationStyle()
        // Fully transparent stroke and fill leave the accuracy circle invisible.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0)) //去除定位蓝点边框色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0)) //去除定位蓝点蓝色部分
        mapView.map.myLocationStyle = myLocationStyle
        mapView.map.isMyLocationEnabled = true
        mapView.map.setMyLocationType(1)
        myLocationStyle.showMyLocation(false)
        val settings = mapView.map.uiSettings
        settings.isZoomControlsEnabled = false //设置为false，放大缩小图标隐藏
        settings.isMyLocationButtonEnabled = false
        mapView.map.setOnCameraChangeListener(object : AMap.OnCameraChangeListener{
            override fun onCameraChange(cameraPosition: CameraPosition?) {
            }
            override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
            }
        })

        selectArea.singleClick(1000) {
            showPickerViewMap()
        }

        // mapCity must already be set by the area picker before a run starts.
        mapCollectDataStartSearch.singleClick(1000){
            if (TextUtils.isEmpty(mapCity)){
                ToastUtils.showShort("请先选择地区")
                return@singleClick
            }
            val mapKeyWord = mapCollectDataSearch.text.toString()
            if (TextUtils.isEmpty(mapKeyWord)){
                ToastUtils.showShort("请输入搜索关键字")
                return@singleClick
            }
            hideKeyboard(mapCollectDataSearch)
            search(mapKeyWord)
        }

        // Repeats the button's checks for the keyboard's search action. It returns true to consume
        // that action and false for other actions.
        mapCollectDataSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                if (TextUtils.isEmpty(mapCity)){
                    ToastUtils.showShort("请先选择地区")
                    return@setOnEditorActionListener true
                }
                val mapKeyWord = mapCollectDataSearch.text.toString()
                if (TextUtils.isEmpty(mapKeyWord)){
                    ToastUtils.showShort("请输入搜索关键字")
                    return@setOnEditorActionListener true
                }
                hideKeyboard(mapCollectDataSearch)
                search(mapKeyWord)
                return@setOnEditorActionListener true
            }
            false
        }
        // Stopping asks for confirmation first; the confirm listener receives this activity.
        mapCollectTvEnd.singleClick(1000){
            XPopup.Builder(mContext)
                .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(100f))
                .isDestroyOnDismiss(true)
                .asConfirm("提示", "是否停止检索？", "取消", "确定", MapCollectStopConfirmListener(this), null, false)
                .show()
        }
    }

    /**
     * Starts a map run. It locks the map and inputs and gives all three providers the area label
     * as their city. It resets every per-run field: seen ids, repeat counters, sub-city list and
     * indexes, pages, end flags, the upload latch, lists, markers and counters. The countdown is
     * armed only when latLonPoint is known; without it, only the reset and the lock happen.
     */
    internal fun search(mapKeyWord: String) {
        mapCollectTvEnd.setBackgroundResource(R.drawable.home_hytk_btn_bg)
        mapCollectTvEnd.isEnabled = true
        mapView.map.uiSettings.setAllGesturesEnabled(false)
        mapCollectDataStartSearch.isEnabled = false
        mapCollectDataStartSearch.setBackgroundResource(R.drawable.home_jzci_search_hui_bg)
        selectArea.isEnabled = false
        mapCollectDataSearch.isEnabled = false

        //地图
        mapCity = selectArea.text.toString()

        //百度
        mapBaiDuCity = selectArea.text.toString()

        //腾讯
        mapTenCentCity = selectArea.text.toString()
        
        // Seen ids from an earlier run would otherwise count as repeats and end providers early.
        mapContinuousSet.clear()
        mapBaiDuContinuousSet.clear()
        mapTenCentContinuousSet.clear()
        
        mapContinuousCount = 0
        mapContinuousName = ""
        mapBaiDuContinuousCount = 0
        mapBaiDuContinuousName = ""
        mapTenCentContinuousCount = 0
        mapTenCentContinuousName = ""

        mapBaiDupoiInfoLists.clear()
        mapBaiDuCityIndex = 0
        mapTenCentCityIndex = 0
        mapCityIndex = 0
        mapKeyword = mapKeyWord

        mapCollectMultipleStatusView.showContent()//设置展位图

        // Pages start at 0 because each tick increments before querying, so every provider's first
        // query asks for page 1.
        mapMPage = 0
        mapMEnd = false
        upLoad = false
        mBaiDuPage = 0
        mBaiDuEnd = false
        baiDuCollectionList.clear()
        mTenCentPage = 0
        mTenCentEnd = false
        tenCentCollectionList.clear()
        tenCentCollectionList2.clear()

        // Removes all markers, including the area-center marker.
        mapView.map.clear()
        mapCollectionList.clear()
        collectionMapAdapter.data.clear()
        collectionMapAdapter.notifyDataSetChanged()
        baiDuViewTv.text = "共${baiDuCollectionList.size}条"
        tengXunViewTv.text = "共${tenCentCollectionList.size}条"
        gaoDeViewTv.text = "共${mapCollectionList.size}条"
        ToastUtils.showShort("开始采集")
        // Polling needs a known point, from either a location fix or getDistrictData.
        if (latLonPoint != null){
            mapView.map.uiSettings.setAllGesturesEnabled(false)
            mapCollectDataStartSearch.isEnabled = false
            selectArea.isEnabled = false
            mapCollectDataSearch.isEnabled = false
            setAdapterData()
        }
    }
    /**
     * Zoom used by cameraMove when no zoom is passed.
     */
    private var mapZoom = 14f // 默认缩放级别
    /**
     * Asks AMap for page mapMPage, one POI per page, of mapKeyword in mapCity. The answer arrives
     * asynchronously in onPoiSearched.
     */
    private fun doSearchQuery(lati: Double, longt: Double) {
        val query = PoiSearch.Query(mapKeyword, "", mapCity)
        query.pageSize = 1 //一页显示的结果条数
        query.pageNum = mapMPage //查询的第几页
        query.requireSubPois(true) //是否查询子POI:true 是 false 否.
        val poiSearch = PoiSearch(mContext, query)
        poiSearch.setOnPoiSearchListener(this)
        poiSearch.searchPOIAsyn()
    }
    /**
     * Jumps the camera to the point without animation, at the given zoom, with no tilt or bearing.
     */
    private fun cameraMove(lat: Double, lng: Double,zoom: Float = mapZoom) {
        val target = com.amap.api.maps.model.LatLng(lat, lng)
        val update: CameraUpdate = CameraUpdateFactory.newCameraPosition(
            CameraPosition(target, zoom, 0f, 0f)
        )
        mapView.map.moveCamera(update)
    }
    /**
     * Last scroll state of the map list; 0 means idle.
     */
    internal var rvNewState = 0
    /**
     * Adds the area-center marker without removing other overlays; the next cameraMarkers call
     * clears it.
     */
    private fun cameraMarkersCentral(lat: Double, lng: Double){
        //定义Maker坐标点
        val markerOption = MarkerOptions()
        markerOption.position(com.amap.api.maps.model.LatLng(lat, lng))
            .title("当前位置")
            .visible(true)
            .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.home_jzcj_01)))
        //在地图上添加Marker，并显示
        mapView.map.addMarker(markerOption)
        mapView.invalidate()
    }

    /**
     * Clears every overlay first, so the map shows only the latest POI with its info window open.
     */
    private fun cameraMarkers(lat: Double, lng: Double,address: String, phones: String) {
        //取消上一个marker
        mapView.map.clear()

        //定义Maker坐标点
        val markerOption = MarkerOptions()
        markerOption.position(com.amap.api.maps.model.LatLng(lat, lng))
            .visible(true)
        val bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.home_jzcj_01))

        //非会员隐藏部分号码
        var phones2 = phones
        // Non-members see a masked number on the marker only; the list row keeps the full number.
        // A number starting with "1" keeps its first 3 characters and everything after the
        // seventh: 12345678901 → 123****8901. Any other number keeps its first 2 characters and
        // the two before the last: 0101234567 → 01****56.
        if (openVIP == 0 && phones != "-"){
            phones2 = if (phones.startsWith("1")){
                phones.take(3) + "****" + phones.drop(7)
            }else{
                phones.take(2) + "****" + phones.dropLast(1).takeLast(2)
            }
        }
        markerOption.icon(bitmapDescriptor)
        //在地图上添加Marker，并显示
        val marker = mapView.map.addMarker(markerOption)
        marker.setTitle(address)
        marker.setSnippet(phones2)
        marker.showInfoWindow()
    }
    /**
     * Single-POI lookups are not used; only paged results arrive, in onPoiSearched.
     */
    override fun onPoiItemSearched(poiItem: PoiItem?, i: Int) {
        //高德
    }
    /**
     * Handles one AMap page. The page is processed only when the code is success, the page is
     * within pageCount, AMap has not ended and the page has POIs; each POI is then checked against
     * the seen ids. In any other case AMap moves to the next sub-city at province level, or ends.
     * A null result changes nothing.
     */
    override fun onPoiSearched(poiResult: PoiResult?, rCode: Int) {
         if (poiResult != null) {
             //搜索到的数据，数据按权重优先级从大到小排序
             if (rCode == AMapException.CODE_AMAP_SUCCESS && mapMPage <= poiResult.pageCount && !mapMEnd && poiResult.pois.size > 0) {//有下一页
                    for (i in 0 until poiResult.pois.size) {
                        val pid = poiResult.pois[i].poiId
                        // A repeat. The first three repeats only re-arm the countdown to ask
                        // again. For example, an id returned five times in a row raises the count
                        // to 1, 2 and 3; on the fifth return, with count 3 and the same id, AMap
                        // ends or moves to the next sub-city.
                        if (mapContinuousSet[pid] != null){//有
                            if (mapContinuousCount >= 3 && ObjectUtils.equals(mapContinuousName,pid)){
                                // At province level, the next sub-city name is taken and paging
                                // restarts from 0. When the list is used up, AMap ends.
                                if (cityLevel == 1){
                                    if (mapCityIndex <= mapBaiDupoiInfoLists.size-1){
                                        mapCity = mapBaiDupoiInfoLists[mapCityIndex].name
                                        mapCityIndex += 1
                                        mapMPage = 0
                                        MapCCountDownManager.getInstance().cancelCallback()
                                        setAdapterData()
                                        return
                                    }
                                    mapMEnd = true
                                    return
                                }else{
                                    mapMEnd = true
                                    return
                                }
                            }else{
                                mapContinuousName = pid
                                mapContinuousCount++
                                MapCCountDownManager.getInstance().cancelCallback()
                                setAdapterData()
                                return
                            }
                        }else{//没有
                            // A new id resets the repeat tracking.
                            mapContinuousSet[pid] = pid
                            mapContinuousName = ""
                            mapContinuousCount = 0

                            // Only POIs with a phone become rows, using the first number of the
                            // ";"-separated tel field. This path leaves the running countdown as
                            // it is, rather than re-arming it.
                            if (ObjectUtils.isNotEmpty(poiResult.pois[i].tel)){
                                val phones = poiResult.pois[i].tel.split(";")
                                cameraMarkers(poiResult.pois[i].latLonPoint.latitude,poiResult.pois[i].latLonPoint.longitude,poiResult.pois[i].title,phones[0])
                                cameraMove(poiResult.pois[i].latLonPoint.latitude,poiResult.pois[i].latLonPoint.longitude)

                                val bean = MapCollectionBean(phones[0],poiResult.pois[i].title,poiResult.pois[i].snippet)
                                mapCollectionList.add(bean)
                                collectionMapAdapter.addData(bean)
                                val adapterData = collectionMapAdapter.data.size
                                // Auto-scrolls only while the list is idle. When the last visible
                                // row is within two of the end, the list jumps to the newest row;
                                // otherwise it shifts by 40 dp.
                                if (rvNewState == 0){
                                    if ((linearLayoutManager?.findLastVisibleItemPosition() ?: 0) >= adapterData - 2) {
                                        mapCollectRv.scrollToPosition(adapterData - 1)
                                    } else {
                                        mapCollectRv.scrollBy(0, SizeUtils.dp2px(-40f))
                                    }
                                }
                                mapCollectTvNumber.text = "$adapterData"
                                gaoDeViewTv.text = "共${mapCollectionList.size}条"
                            }else{
                                // A POI without a phone yields no row, and the countdown is
                                // re-armed for the next tick.
                                MapCCountDownManager.getInstance().cancelCallback()
                                setAdapterData()
                            }
                        }

                    }
                } else {
                    // At province level, the next sub-city is taken with page 0 and the running
                    // countdown queries it; at other levels AMap ends.
                    if (cityLevel == 1){
                        if (mapCityIndex <= mapBaiDupoiInfoLists.size-1){
                            mapCity = mapBaiDupoiInfoLists[mapCityIndex].name
                            mapCityIndex += 1
                            mapMPage = 0
                        }else{
                            mapMEnd = true
                        }
                    }else{
                        mapMEnd = true
                    }
                }
        }
    }

    /**
     * 根据区域名查询区域中心点
     */
    private fun getDistrictData(keywords: String) {
        // Looks up the area asynchronously. On success, the first district's center becomes
        // latLonPoint, and the camera moves there with a center marker. The center is then
        // converted to Baidu coordinates into desLatLng and translated for Tencent. With no
        // district or an error code, latLonPoint keeps its previous value.
        val districtSearch = DistrictSearch(mContext)
        val query = DistrictSearchQuery()
        query.keywords = keywords
        query.isShowBoundary = true //是否返回边界值
        districtSearch.query = query
        districtSearch.setOnDistrictSearchListener { result -> //解析result获取区域信息
            if (result.aMapException.errorCode == AMapException.CODE_AMAP_SUCCESS) {
                val iterator = result.district.iterator()
                if (iterator.hasNext()) {
                    val item = iterator.next()
                    latLonPoint = item.center
                    cameraMove(item.center.latitude, item.center.longitude)
                    cameraMarkersCentral(item.center.latitude, item.center.longitude)
                    // The AMap center is converted from CoordType.COMMON into Baidu coordinates.
                    val sourceLatLng = latLonPoint?.let { LatLng(it.latitude, it.longitude) }
                    val desLatLng = CoordinateConverter()
                        .from(CoordinateConverter.CoordType.COMMON)
                        .coord(sourceLatLng)
                        .convert()
                    this.desLatLng = desLatLng
                    // getTenCentLatLng reads latLonPoint, so it runs only after latLonPoint is set
                    // above.
                    getTenCentLatLng()
                }
            }
        }
        districtSearch.searchDistrictAsyn() // 异步搜索
    }

    /**
     * Creates the Baidu searcher and its listener. onGetPoiResult follows the same seen-id, repeat
     * and sub-city rules as onPoiSearched, keyed on uid.
     */
    private fun initBaiDuPoi(){
        mPoiSearch = com.baidu.mapapi.search.poi.PoiSearch.newInstance()
        mPoiSearch?.setOnGetPoiSearchResultListener(object : OnGetPoiSearchResultListener {
            override fun onGetPoiResult(poiResult: com.baidu.mapapi.search.poi.PoiResult?) {
                if (poiResult != null && poiResult.error === SearchResult.ERRORNO.NO_ERROR) {//搜索到的数据，数据按权重优先级从大到小排序
                    val totalPageNum = poiResult.totalPageNum
                    val myPoiInfoLists = poiResult.allPoi
                    // More pages remain while mBaiDuPage is strictly below totalPageNum, unlike
                    // AMap's <= pageCount.
                    if (mBaiDuPage < totalPageNum && !mBaiDuEnd) {//有下一页
                        for (i in 0 until myPoiInfoLists.size) {
                            val pid = myPoiInfoLists[i].uid

                            // Same repeat rules as AMap: three repeats re-arm the countdown, and a
                            // fourth repeat of the same uid ends Baidu or moves it to the next
                            // sub-city.
                            if (mapBaiDuContinuousSet[pid] != null){//有
                                if (mapBaiDuContinuousCount >= 3 && ObjectUtils.equals(mapBaiDuContinuousName,pid)){
                                    if (cityLevel == 1){
                                        if (mapBaiDuCityIndex <= mapBaiDupoiInfoLists.size-1){
                                            mapBaiDuCity = mapBaiDupoiInfoLists[mapBaiDuCityIndex].name
                                            mapBaiDuCityIndex += 1
                                            mBaiDuPage = 0
                                            MapCCountDownManager.getInstance().cancelCallback()
                                            setAdapterData()
                                            return
                                        }
                                        mBaiDuEnd = true
                                        return
                                    }else{
                                        mBaiDuEnd = true
                                        return
                                    }
                                }else{
                                    mapBaiDuContinuousName = pid
                                    mapBaiDuContinuousCount++
                                    MapCCountDownManager.getInstance().cancelCallback()
                                    setAdapterData()
                                    return
                                }
                            }else {//没有
                                mapBaiDuContinuousSet[pid] = pid
                                mapBaiDuContinuousName = ""
                                mapBaiDuContinuousCount = 0

                                // Baidu separates several phone numbers with ","; the first one
                                // becomes the row's phone.
                                if (ObjectUtils.isNotEmpty(myPoiInfoLists[i].phoneNum)){
                                    val phones = myPoiInfoLists[i].phoneNum.split(",")
                                    val location = myPoiInfoLists[i].location
                                    cameraMarkers(location.latitude,location.longitude,myPoiInfoLists[i].name,phones[0])
                                    cameraMove(location.latitude,location.longitude)

                                    val bean = MapCollectionBean(phones[0],myPoiInfoLists[i].name,myPoiInfoLists[i].address)
                                    baiDuCollectionList.add(bean)
                                    collectionMapAdapter.addData(bean)
                                    val adapterData = collectionMapAdapter.data.size
                                    if (rvNewState == 0){
                                        if ((linearLayoutManager?.findLastVisibleItemPosition() ?: 0) >= adapterData - 2) {
                                            mapCollectRv.scrollToPosition(adapterData - 1)
                                        } else {
                                            mapCollectRv.scrollBy(0, SizeUtils.dp2px(-40f))
                                        }
                                    }
                                    mapCollectTvNumber.text = "$adapterData"
                                    baiDuViewTv.text = "共${baiDuCollectionList.size}条"
                                }else{
                                    // At province level with no phone, an entry without uid is
                                    // taken as a sign that this result lists sub-cities. The list
                                    // is copied once per run and the next sub-city is taken.
                                    // Either way the handler returns without re-arming the
                                    // countdown. At lower levels the countdown is re-armed.
                                    if (cityLevel == 1){
                                        if (ObjectUtils.isEmpty(myPoiInfoLists[i].uid)){
                                            // Copied only while empty, so the sub-city list stays
                                            // fixed for the run.
                                            if (mapBaiDupoiInfoLists.isEmpty())mapBaiDupoiInfoLists.addAll(poiResult.allPoi)
                                            if (mapBaiDuCityIndex <= mapBaiDupoiInfoLists.size-1){
                                                mapBaiDuCity = mapBaiDupoiInfoLists[mapBaiDuCityIndex].name
                                                mapBaiDuCityIndex += 1
                                                mBaiDuPage = 0
                                            }
                                        }
                                        return
                                    }else{
                                        MapCCountDownManager.getInstance().cancelCallback()
                                        setAdapterData()
                                    }
                                }
                            }

                        }
                    }else{//没有下一页了

                        // No pages left: at province level, the sub-city list is filled from this
                        // result if still empty and the next sub-city is taken; otherwise Baidu
                        // ends.
                        if (cityLevel == 1){
                            if (mapBaiDupoiInfoLists.isEmpty())mapBaiDupoiInfoLists.addAll(poiResult.allPoi)
                            if (mapBaiDuCityIndex <= mapBaiDupoiInfoLists.size-1){
                                mapBaiDuCity = mapBaiDupoiInfoLists[mapBaiDuCityIndex].name
                                mapBaiDuCityIndex += 1
                                mBaiDuPage = 0
                            }else{
                                mBaiDuEnd = true
                            }
                        }else{
                            mBaiDuEnd = true
                        }

                    }
                } else if (cityLevel == 1) {
                    // Reached for a null or failed Baidu result: at province level the next
                    // sub-city is taken, and at other levels the else below ends Baidu.
                    if (mapBaiDuCityIndex <= mapBaiDupoiInfoLists.size-1){
                        mapBaiDuCity = mapBaiDupoiInfoLists[mapBaiDuCityIndex].name
                        mapBaiDuCityIndex += 1
                        mBaiDuPage = 0
                    }else{
                        mBaiDuEnd = true
                    }
                } else {
                    mBaiDuEnd = true
                }
            }

            override fun onGetPoiDetailResult(poiDetailResult: PoiDetailResult?) {
                //百度
            }
            override fun onGetPoiDetailResult(poiDetailSearchResult: PoiDetailSearchResult?) {
                //百度
            }
            override fun onGetPoiIndoorResult(poiIndoorResult: PoiIndoorResult?) {
                //百度
            }
        })
    }

     /**
      * Asks Baidu for page mBaiDuPage of mapKeyword in mapBaiDuCity, one result per page. Answers
      * go to the listener set in initBaiDuPoi; nothing is sent while mPoiSearch is null.
      */
     fun doBaiDuSearch() {
        mPoiSearch?.searchInCity(PoiCitySearchOption()
            .city(mapBaiDuCity)
            .keyword(mapKeyword)
            .pageNum(mBaiDuPage)
            .pageCapacity(1))
    }


    /**
     * Tencent place search for mapKeyword in mapTenCentCity, one result per page at index
     * mTenCentPage. The request runs on OkHttp's threads, and the parsed answer is handled on the
     * main thread.
     */
    private fun doTenCentSearch() {
        val request = Request.Builder()
        val httpUrl: HttpUrl = HttpUrl.parse(UrlConstant.mapUrl("https://apis.map.qq.com/ws/place/v1/search"))!!
        val builder = httpUrl.newBuilder()
            .addQueryParameter("boundary","region($mapTenCentCity,0)") // region(城市地址,0)
            .addQueryParameter("page_size","1")
            .addQueryParameter("page_index","$mTenCentPage")
            .addQueryParameter("keyword",mapKeyword)
            .addQueryParameter("key","YOUR_TENCENT_MAP_KEY")
        request.url(builder.build())
        val build = request.build()
        client.newCall(build).enqueue(object : Callback {
            // A failure is only logged. mTenCentEnd stays false, so a later tick can pick Tencent
            // again.
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.d(e.toString())
            }
            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful){
                   // The body is read on the OkHttp thread; only parsing and view work move to
                   // Dispatchers.Main.
                   val json = response.body()!!.string()
                   CoroutineScope(Dispatchers.Main).launch {
                   val bean = GsonUtils.fromJson(json, TenCentResultBean::class.java)
                   // More to fetch while status is 0, the server's count exceeds the POIs seen so
                   // far and Tencent has not ended. For example, a count of 5 with 5 already seen
                   // falls to the else branch.
                   if (bean.status == 0 && bean.count > tenCentCollectionList2.size && !mTenCentEnd){//有下一页
                       // An answer with neither data nor cluster ends Tencent.
                       if (bean.data.isEmpty() && bean.cluster.isEmpty()){
                           mTenCentEnd = true
                       }
                       for (i in 0 until bean.data.size){
                           val uid = bean.data[i].id
                           // Same repeat rules as the other providers, keyed on the Tencent id.
                           if (mapTenCentContinuousSet[uid] != null){//有
                               if (mapTenCentContinuousCount >= 3 && ObjectUtils.equals(mapTenCentContinuousName,uid)){
                                   if (cityLevel == 1){
                                       if (mapTenCentCityIndex <= mapBaiDupoiInfoLists.size-1){
                                           mapTenCentCity = mapBaiDupoiInfoLists[mapTenCentCityIndex].name
                                           mapTenCentCityIndex += 1
                                           mTenCentPage = 0
                                           MapCCountDownManager.getInstance().cancelCallback()
                                           setAdapterData()
                                           return@launch
                                       }
                                       mTenCentEnd = true
                                       return@launch
                                   }else{
                                       mTenCentEnd = true
                                       return@launch
                                   }
                               }else{
                                   mapTenCentContinuousName = uid
                                   mapTenCentContinuousCount++
                                   MapCCountDownManager.getInstance().cancelCallback()
                                   setAdapterData()
                                   return@launch
                               }
                           }else{//没有
                               mapTenCentContinuousSet[uid] = uid
                               mapTenCentContinuousName = ""
                               mapTenCentContinuousCount = 0

                               // Recorded before the phone check, so POIs without a phone still
                               // count toward the comparison with bean.count.
                               tenCentCollectionList2.add(MapCollectionBean(bean.data[i].tel,bean.data[i].title))
                               if (ObjectUtils.isNotEmpty(bean.data[i].tel)){
                                   val phones = bean.data[i].tel.split(";")
                                   val location = bean.data[i].location
                                   cameraMarkers(location.lat,location.lng, bean.data[i].title,phones[0])
                                   cameraMove(location.lat,location.lng)
                                   // POIs with a phone go on to tenCentLocationTask, which
                                   // receives all split numbers and the item.
                                   CoroutineScope(Dispatchers.Main).launch {
                                       tenCentLocationTask(phones, bean.data[i], this@CollectionActivity)
                                   }
                               }else{
                                   MapCCountDownManager.getInstance().cancelCallback()
                                   setAdapterData()
                               }
                           }
                       }

                   }else{

                       // Out of pages: at province level, the next sub-city is taken while the
                       // sub-city list has one left; at other levels Tencent ends.
                       if (cityLevel == 1){
                           if (mapBaiDupoiInfoLists.isNotEmpty()){
                               if (mapTenCentCityIndex <= mapBaiDupoiInfoLists.size-1){
                                   mapTenCentCity = mapBaiDupoiInfoLists[mapTenCentCityIndex].name
                                   mapTenCentCityIndex += 1
                                   mTenCentPage = 0
                               }else{
                                   mTenCentEnd = true
                               }
                           }
                       }else{
                           mTenCentEnd = true
                       }

                   }
                   }
                } else {
                    // Unsuccessful responses are closed without changing any flag.
                    response.close()
                }
            }

        })
    }

    /**
     * Sends latLonPoint to the Tencent coordinate translation service and stores the first
     * returned location in tenCentDesLatLng. latLonPoint must already be set. A failed call leaves
     * tenCentDesLatLng unchanged.
     */
    private fun getTenCentLatLng() {
        val request = Request.Builder()
        val httpUrl: HttpUrl = HttpUrl.parse(UrlConstant.mapUrl("https://apis.map.qq.com/ws/coord/v1/translate"))!!
        val builder = httpUrl.newBuilder()
            .addQueryParameter("locations","${latLonPoint!!.latitude},${latLonPoint!!.longitude}")
            .addQueryParameter("type","5")
            .addQueryParameter("key","YOUR_TENCENT_MAP_KEY")
        request.url(builder.build())
        val build = request.build()
        client.newCall(build).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
            }
            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful){
                   val json = response.body()!!.string()
                   val bean = GsonUtils.fromJson(json, TenCentBean::class.java)
                   if (ObjectUtils.isNotEmpty(bean) && ObjectUtils.isNotEmpty(bean.locations)){
                       tenCentDesLatLng = com.tencent.tencentmap.mapsdk.maps.model.LatLng(bean.locations[0].lat,bean.locations[0].lng)
                   }
                } else {
                    response.close()
                }
            }

        })
    }

    /**
     * Arms the polling. Any earlier callback is cancelled, then a countdown starts whose every
     * onNext sends at most one request. Provider callbacks call this again to re-arm it.
     */
    private fun setAdapterData(){
        MapCCountDownManager.getInstance().cancelCallback()
        MapCCountDownManager.getInstance().startCountDown()
            .setCallback(object : MapCCountDownManager.callback{
                override fun onNext(t: Long?) {
                 try {
                         // Chooses a provider from r in 0..99. A remainder of 0, 1 or 2 by 3
                         // prefers AMap, Tencent or Baidu if that provider has not ended.
                         // Otherwise a provider that is the only one left wins, then the first
                         // unfinished of AMap, Tencent, Baidu. Example: r = 41 with only Baidu
                         // ended; 41 % 3 = 2 points to Baidu, no pair rule fits, so AMap is
                         // queried.
                         random = (Math.random() * 100).toInt()
                         if (!mapMEnd && random % 3 == 0) {
                             mapMPage += 1
                             doSearchQuery(0.0,0.0)
                         } else if (!mTenCentEnd && random % 3 == 1) {
                             mTenCentPage += 1
                             doTenCentSearch()
                         } else if (!mBaiDuEnd && random % 3 == 2) {
                             mBaiDuPage += 1
                             doBaiDuSearch()
                         } else if (mTenCentEnd && mBaiDuEnd && !mapMEnd) {
                             mapMPage += 1
                             doSearchQuery(0.0,0.0)
                         } else if (mapMEnd && mBaiDuEnd && !mTenCentEnd) {
                             mTenCentPage += 1
                             doTenCentSearch()
                         } else if (mapMEnd && mTenCentEnd && !mBaiDuEnd) {
                             mBaiDuPage += 1
                             doBaiDuSearch()
                         }else if (!mapMEnd) {
                             mapMPage += 1
                             doSearchQuery(0.0,0.0)
                         } else if (!mTenCentEnd) {
                             mTenCentPage += 1
                             doTenCentSearch()
                         } else if (!mBaiDuEnd) {
                             mBaiDuPage += 1
                             doBaiDuSearch()
                         }
                     // Once all three providers have ended and nothing has been uploaded yet, the
                     // stop button is disabled, the countdown is cancelled and the results are
                     // uploaded once.
                     if (mapMEnd && mTenCentEnd && mBaiDuEnd && !upLoad) {
                         mapCollectTvEnd.setBackgroundResource(R.drawable.home_hytk_btn_unbg)
                         mapCollectTvEnd.isEnabled = false
                         MapCCountDownManager.getInstance().cancelCallback()
                         if (!upLoad) postSearchAdd()
                         ToastUtils.showShort("采集结束")
                     }
                 }catch (e:Exception){
                     // Any exception in a tick is swallowed. Only the same end-of-run check runs,
                     // so the countdown keeps going unless every provider has ended.
                     if (mapMEnd && mTenCentEnd && mBaiDuEnd && !upLoad) {
                         mapCollectTvEnd.setBackgroundResource(R.drawable.home_hytk_btn_unbg)
                         mapCollectTvEnd.isEnabled = false
                         MapCCountDownManager.getInstance().cancelCallback()
                         if (!upLoad) postSearchAdd()
                         ToastUtils.showShort("采集结束")
                     }
                 }
                }
                override fun onComplete() {
                }
            })
    }

     /**
      * Finishes a run in whichever mode is visible. An empty network run, or a map run with all
      * three lists empty, only unlocks the controls. Otherwise the rows are sent as a JSON list of
      * [name, phone, address] lists, together with "keywords", "type" (1 network, 2 map) and
      * "number", and then the controls are unlocked. upLoad is set true on every path, inside the
      * main-thread block.
      */
     fun postSearchAdd() {
            pullIv.visibility = View.GONE // hide the pull down image
            val map = HashMap<String, Any>()
            val gao = mapCollectionList.size//gao
            val ten = tenCentCollectionList.size//ten
            val Bai = baiDuCollectionList.size//bai
            var NumberTotal = collectionNetAdapter.data.size

            // Load more is switched off on every path.
            smartRefresh.setEnableLoadMore(false)
            // 网络采集无数据
            if (netWorkCollectData.visibility == View.VISIBLE && NumberTotal == 0){
                CoroutineScope(Dispatchers.Main).launch {
                    mapView.map.uiSettings.setAllGesturesEnabled(true)
                    mapCollectDataStartSearch.isEnabled = true
                    mapCollectDataStartSearch.setBackgroundResource(R.drawable.home_jzci_search_bg)
                    selectArea.isEnabled = true
                    mapCollectDataSearch.isEnabled = true
                    upLoad = true// 关闭采集
                    // 开放网络采集
                    selectStation.isEnabled = true
                    netWorkCollectSelectArea.isEnabled = true
                    netWorkCollectStartSearch.isEnabled = true
                    netWorkCollectStartSearch.setBackgroundResource(R.drawable.home_jzci_search_bg)
                    netWorkCollectTvEnd.setBackgroundResource(R.drawable.home_hytk_btn_unbg)
                    netWorkCollectTvEnd.isEnabled = false
                    netWorkCollectDataSearch.isEnabled = true
                }
                return
            } // end 网络采集

            //  开放地图采集
            if (mapCollectData.visibility == View.VISIBLE && gao == 0 && ten == 0 && Bai == 0){
                CoroutineScope(Dispatchers.Main).launch {
                    ToastUtils.showShort("采集结束")
                    // 开放地图采集
                    mapView.map.uiSettings.setAllGesturesEnabled(true)
                    mapCollectDataStartSearch.isEnabled = true
                    mapCollectDataStartSearch.setBackgroundResource(R.drawable.home_jzci_search_bg)
                    selectArea.isEnabled = true
                    mapCollectDataSearch.isEnabled = true
                    upLoad = true// 关闭采集
                    // 开放网络采集
                    selectStation.isEnabled = true
                    netWorkCollectSelectArea.isEnabled = true
                    netWorkCollectStartSearch.isEnabled = true
                    netWorkCollectStartSearch.setBackgroundResource(R.drawable.home_jzci_search_bg)
                    netWorkCollectTvEnd.setBackgroundResource(R.drawable.home_hytk_btn_unbg)
                    netWorkCollectTvEnd.isEnabled = false
                    netWorkCollectDataSearch.isEnabled = true
                }
                return
            }// end 地图采集

            // One inner list per row, always in the order name, phone, address.
            var list = mutableListOf<Any>()
            if (netWorkCollectData.visibility == View.VISIBLE){
                //网络采集
                map["keywords"] = "$networkword | $networkCity"
                map["type"] = 1 // 1:网络采集 2：地图采集
                for (item in collectionNetAdapter.data){
                    list.add(mutableListOf(item.name,item.phone,item.address))
                }
            }else if (mapCollectData.visibility == View.VISIBLE){
                //地图采集
                //高德 腾讯 百度
                map["keywords"] = "$mapKeyword | $cityName"
                map["type"] = 2 //
                // The map total is the sum of the three provider lists. For example, 4 AMap, 2
                // Tencent and 3 Baidu rows give "9", uploaded in that order.
                NumberTotal = gao + ten + Bai
                mapCollectionList.forEach { item->
                    list.add(mutableListOf(item.name, item.phone, item.address))
                }
                tenCentCollectionList.forEach { item->
                    list.add(mutableListOf(item.name, item.phone, item.address))
                }
                baiDuCollectionList.forEach { item->
                    list.add(mutableListOf(item.name, item.phone, item.address))
                }
            }else{
                // With neither mode visible, the number is 0 and the row list is empty.
                NumberTotal = 0
            }
            map["number"] = "$NumberTotal"
            map["data"] = GsonUtils.toJson(list)
            presenter.postSearchAdd(map)

            // Unlocks both modes after the upload request has been handed to the presenter.
            CoroutineScope(Dispatchers.Main).launch {
                mapView.map.uiSettings.setAllGesturesEnabled(true)
                mapCollectDataStartSearch.isEnabled = true
                mapCollectDataStartSearch.setBackgroundResource(R.drawable.home_jzci_search_bg)
                selectArea.isEnabled = true
                mapCollectDataSearch.isEnabled = true
                upLoad = true// 关闭采集

                //开放网络采集
                selectStation.isEnabled = true
                netWorkCollectSelectArea.isEnabled = true
                netWorkCollectStartSearch.isEnabled = true
                netWorkCollectStartSearch.setBackgroundResource(R.drawable.home_jzci_search_bg)
                netWorkCollectTvEnd.setBackgroundResource(R.drawable.home_hytk_btn_unbg)
                netWorkCollectTvEnd.isEnabled = false
                netWorkCollectDataSearch.isEnabled = true
            }
    }

    /**
     * Three-level picker for map mode; the first "不限" column decides the level. A "不限" city means
     * the whole province (cityLevel 1), a "不限" county the whole city (2), and otherwise the county
     * (3). The chosen name becomes cityName and the city of all three providers, and
     * getDistrictData then looks up its center.
     */
    fun showPickerViewMap() {// 地图采集 城市选择
        val pvOptions = OptionsPickerBuilder(this ) { options1, options2, options3, v ->
            var area = ""
            when {
                (Common.polisList___[options1][options2] as AreaBean.CitiesBean).areaName == "不限" -> {
                    cityLevel = 1
                    area = Common.provinceList___[options1].areaName
                }
                (Common.countyList___[options1][options2][options3] as AreaBean.CitiesBean.CountiesBean).areaName == "不限" -> {
                    cityLevel = 2
                    area = Common.polisList___[options1][options2].areaName
                }
                else -> {
                    cityLevel = 3
                    area = Common.countyList___[options1][options2][options3].areaName
                }
            }
            // "吉林" names both a province and a city, so a suffix is added by level to make the
            // name unambiguous for the searches.
            when(cityLevel){
                1 -> {
                    if(area == "吉林")area = "吉林省"
                }
                2 -> {
                    if(area == "吉林")area = "吉林市"
                }
                3 -> {

                }
            }

            cityName = area
            mapCity = area
            mapBaiDuCity = area
            mapTenCentCity = area
            // getDistrictData sets latLonPoint, which search() needs before polling.
            getDistrictData(area)
            selectArea.text = cityName
        }.setSubCalSize(18)
            .setTitleSize(20)
            .setTitleColor(resources.getColor(R.color.color_33))
            .setSubmitColor(resources.getColor(R.color.color_themes))
            .setCancelColor(resources.getColor(R.color.color_66))
            .setTitleText("城市选择")
            .setDividerColor(resources.getColor(R.color.color_themes))
            .setTextColorCenter(resources.getColor(R.color.color_33))
            .setContentTextSize(16)
            .build<Any>()
        pvOptions.setPicker(Common.provinceList___ as MutableList<Any>?, Common.polisList___ as MutableList<MutableList<Any>>, Common.countyList___ as MutableList<MutableList<MutableList<Any>>>)
        //三级选项
        pvOptions.show()
    }

     /**
      * Two-level picker. The label shows province and city joined, networkCity is the city alone,
      * and pinYin is its pinyin for the injected search.
      */
     fun showPickerViewNet() {//网络采集 城市选择
        val pvOptions = OptionsPickerBuilder(this ) { options1, options2, options3, v ->
            val s = Common.provinceList__[options1].areaName + Common.polisList__[options1][options2].areaName
            networkCity = Common.polisList__[options1][options2].areaName
            netWorkCollectSelectArea.text = s
            pinYin = ChineseToEnglish.getInstance().character2Pinyin(networkCity)
        }.setSubCalSize(18)
            .setTitleSize(20)
            .setTitleColor(resources.getColor(R.color.color_33))
            .setSubmitColor(resources.getColor(R.color.color_themes))
            .setCancelColor(resources.getColor(R.color.color_66))
            .setTitleText("城市选择")
            .setDividerColor(resources.getColor(R.color.color_themes))
            .setTextColorCenter(resources.getColor(R.color.color_33))
            .setContentTextSize(16)
            .build<Any>()
        pvOptions!!.setPicker(Common.provinceList__ as MutableList<Any>?, Common.polisList__ as MutableList<MutableList<Any>>)
        pvOptions.show()
    }

    private fun showPickerViewNet3(){
        // Picker for "yjb". A "不限" city selects the whole province, setting province and blanking
        // polis; otherwise polis is set and province blanked. networkCity follows either choice,
        // so start search sees an area.
        val pvOptions = OptionsPickerBuilder(this
        ) { options1, options2, options3, v ->
            if ((Common.polisList___[options1][options2] as AreaBean.CitiesBean).areaName == "不限") {
                province = Common.provinceList___[options1].areaName
                polis = ""
                networkCity3 = Common.provinceList___[options1].areaName
                networkCity = networkCity3
                netWorkCollectSelectArea.text = networkCity3
            } else {
                province = ""
                polis = (Common.polisList___[options1][options2] as AreaBean.CitiesBean).areaName
                networkCity3 = (Common.polisList___[options1][options2] as AreaBean.CitiesBean).areaName
                networkCity = networkCity3
                netWorkCollectSelectArea.text = networkCity3
            }
            pinYin = ChineseToEnglish.getInstance().character2Pinyin(networkCity)
        }.setSubCalSize(18)
            .setTitleSize(20)
            .setTitleColor(resources.getColor(R.color.color_33))
            .setSubmitColor(resources.getColor(R.color.color_themes))
            .setCancelColor(resources.getColor(R.color.color_66))
            .setTitleText("城市选择")
            .setDividerColor(resources.getColor(R.color.color_themes))
            .setTextColorCenter(resources.getColor(R.color.color_33))
            .setContentTextSize(16)
            .build<Any>()
        pvOptions.setPicker(Common.provinceList___ as MutableList<Any>?, Common.polisList___ as MutableList<MutableList<Any>>)
        pvOptions.show()
    }
     /**
      * Area pop view for "全网采集". It opens with the previous selection, the DataUtil area list and
      * the screen height reduced by 900 px.
      */
     fun showLocationSelectView() {
        val popView = LayoutInflater.from(mContext).inflate(R.layout.third_filter_pop_view, null)
        val areaPopView = ThirdFilterPopView(
            mContext, popView, areaSelected, DataUtil.areaList, screenWidth, screenHeight - 900
        )
        areaPopView.setonItemClickListener(object :
            ThirdFilterPopView.ItemModelClickListener {
            override fun onMenuItemClick(itemModel: ItemModel?, selectPosition: IntArray) {
                areaSelected = selectPosition
                if (itemModel != null) {
                    areaSelectedItem = itemModel
                    // The old "area" condition is removed first, so a choice with an empty
                    // currentID leaves no area filter. A currentID of "0" sends pid instead.
                    conditions.remove("area")
                    if ("" != itemModel.currentID) {
                        if ("0" == itemModel.currentID) {
                            conditions["area"] = itemModel.pid
                        } else {
                            conditions["area"] = itemModel.currentID
                        }
                    }
                    // networkCity gets the display text, so start search sees an area.
                    networkCity = itemModel.displayText
                    netWorkCollectSelectArea.text = itemModel.displayText
                }
            }
        })
        areaPopView.showAsDropDown(searchLine)
    }

     /**
      * Province-only picker for "hcht" and "huichong"; networkCity2 carries the choice into the
      * "area" parameter.
      */
     fun showPickerViewNet2() {//网络采集 城市选择
        val pvOptions = OptionsPickerBuilder(this) { options1, options2, options3, v ->
            networkCity = Common.provinceList[options1].areaName
            networkCity2 = networkCity
            netWorkCollectSelectArea.text = networkCity
        }.setSubCalSize(18)
            .setTitleSize(20)
            .setTitleColor(resources.getColor(R.color.color_33))
            .setSubmitColor(resources.getColor(R.color.color_themes))
            .setCancelColor(resources.getColor(R.color.color_66))
            .setTitleText("城市选择")
            .setDividerColor(resources.getColor(R.color.color_themes))
            .setTextColorCenter(resources.getColor(R.color.color_33))
            .setContentTextSize(16)
            .build<Any>()
        pvOptions!!.setPicker(Common.provinceList as MutableList<Any>?)
        pvOptions.show()
    }

    /**
     * Forwards onCreate, and below onResume, onPause and onSaveInstanceState, to the AMap MapView
     * as it requires from its host activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mapView.onCreate(savedInstanceState)
    }
    /**
     * The end flags are set, so no later tick chooses a provider. Both WebViews are then blanked,
     * cleared and destroyed before super.onDestroy.
     */
    override fun onDestroy() {
        mapView.onDestroy()
        if (mPoiSearch != null){
            mPoiSearch?.destroy()
        }
        mapMEnd = true
        mTenCentEnd = true
        mBaiDuEnd = true
        netWorkCollectWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        netWorkCollectWebView.clearHistory()
        netWorkCollectWebView.destroy()
        netWorkCollectWebView2.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        netWorkCollectWebView2.clearHistory()
        netWorkCollectWebView2.destroy()
        super.onDestroy()
    }
    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }
    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    /**
     * Wraps smartRefresh in the transformer the base class asks for.
     */
    override fun <VT> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(smartRefresh)
    }

    override fun keyboardEnable(): Boolean {
       return false
    }

    override fun getColorTheme(): Int? {
        return R.color.color_themes
    }

    /**
     * Creates the presenter and attaches this activity as its view.
     */
    override fun getP(): CollectionPresenter {
        val presenter = CollectionPresenter()
        presenter.setView(this)
        return presenter
    }

    // 上传采集结果的回调
    fun postSearchAdd(result: Boolean) {
    }

    /**
     * Extra filters merged into every "全网采集" request; only the area pop view writes to it, under
     * "area".
     */
    var conditions = HashMap<String, String>()
    /**
     * Map list manager, created on first use with reversed layout and stackFromEnd. It is also
     * stored in linearLayoutManager1, and the result handlers read it for auto-scroll.
     */
    private val linearLayoutManager: LinearLayoutManager? by lazy {
        linearLayoutManager1 = LinearLayoutManager(this)
        linearLayoutManager1!!.stackFromEnd = true
        linearLayoutManager1!!.reverseLayout = true
        linearLayoutManager1
    }

    var linearLayoutManager1:LinearLayoutManager? = null
    var linearLayoutManagerNet:LinearLayoutManager? = null
    /**
     * Plain vertical manager for the network results, also stored in linearLayoutManagerNet.
     */
    private val linearLayoutManager2: LinearLayoutManager? by lazy {
        linearLayoutManagerNet = LinearLayoutManager(this)
        linearLayoutManagerNet
    }
    /**
     * Four-column grid for the station list.
     */
    private val gridLayoutManager4: GridLayoutManager by lazy {
        GridLayoutManager(this, 4)
    }

    /**
     * The first successful fix (errorCode 0) becomes latLonPoint; the map centers on it with a
     * marker, the fix goes to the map's own listener, and locating stops. Errors are only logged,
     * and the client keeps locating at the interval set in activate.
     */
    private var mLocationListener: AMapLocationListener? = AMapLocationListener { aMapLocation ->
        if (aMapLocation != null) {
            if (aMapLocation.errorCode == 0) {
                latLonPoint = LatLonPoint(aMapLocation.latitude, aMapLocation.longitude)
                cameraMove(aMapLocation.latitude, aMapLocation.longitude)
                cameraMarkersCentral(aMapLocation.latitude, aMapLocation.longitude)
                if (mListener != null) {
                    mListener?.onLocationChanged(aMapLocation)
                }
                mLocationClient!!.stopLocation()
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e(
                    "AmapError",
                    "location Error, ErrCode:" + aMapLocation.errorCode + ", errInfo:" + aMapLocation.errorInfo
                )
            }
        }
    }
}
