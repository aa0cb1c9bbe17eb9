/*
 * Holds app-wide constants and shared state in one companion object: key names, number formats,
 * runtime permission groups, a request-parameter map and five province/city/county tables.
 * setCommonHashMap fills commonHashMap with device and app fields, and takes the device id from an
 * SPUtils-backed property that is filled from the private code getter when empty. Each
 * getJsonCity* loader reads one asset JSON file on an IO coroutine and parses it with Gson into a
 * province list. It then builds city and county lists indexed by province and city position, and
 * callers read the result through read-only getters once that coroutine has finished. token, time
 * and count are delegated to SPUtils under fixed keys.
 */
package com.gartetix.lib_base.base

import android.Manifest
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ResourceUtils
import com.gartetix.lib_base.bean.AreaBean
import com.gartetix.lib_base.utils.SPUtils
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.text.DecimalFormat
import java.util.LinkedHashMap
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class Common {
    companion object {
        /**
         * TOKEN holds the same text as the literal key given to the token delegate near the end,
         * and DUUID, IIME and COUNT are the keys passed to SPUtils elsewhere in this object.
         */
        const val TOKEN = "token"
        const val OPEN_CARD = "openCard"
        const val SHOWHide = "showHide"

        const val OPEN_VIP = "openVIP"
        const val JGPWD = "JGPWD"
        const val JG_USER_NAME = "JGUserName"
        const val IIME = "time"

        const val COUNT = "count"

        /**
         * 允许点击最大次数
         */
        val maxCount = 50000
        const val USER_ID = "userId"
        const val NICKNAME = "nickname"
        const val PORTRAIT = "portrait"
        const val DUUID = "uuid"

        /**
         * TextView显示小数精度
         * 最多两位小数
         */
        val decimalDF = DecimalFormat("#.##")

        /**
         * TextView显示小数精度
         * 两位小数
         */
        val decimalDF2 = DecimalFormat("0.00")

        /**
         * PC 自测参数
         */
        fun setCommonHashMap() {
            // 设备ID持久化保存，首次为空时生成并写入
            var deviceId by SPUtils(DUUID, "")
            // ObjectUtils.isEmpty is true for the delegate's empty-string default, so a new id is
            // generated only then. It is assigned back through the same SPUtils delegate rather
            // than kept only in this local.
            if (ObjectUtils.isEmpty(deviceId)) {
                deviceId = code
            }
            // The keys go into a LinkedHashMap, so iteration order is device_id, device_platform,
            // device_type, version, then the two debug keys when present. Calling again re-puts
            // the same keys and keeps that order.
            commonHashMap["device_id"] = deviceId
            commonHashMap["device_platform"] = "Android"
            commonHashMap["device_type"] = DeviceUtils.getManufacturer()
            commonHashMap["version"] = AppUtils.getAppVersionName()
            // The two extra entries are added only when AppUtils reports a debuggable app. Nothing
            // in this object removes them afterwards.
            if (AppUtils.isAppDebug()) {
                commonHashMap["XDEBUG_SESSION_START"] = "ECLIPSE_DBGP"
                commonHashMap["KEY"] = "16194030835001"
            }
        }

        /**
         * The map is shared and mutable, and it stays empty until setCommonHashMap runs. Companion
         * properties are initialised when the companion loads, so it already exists at that call
         * even though it is declared after the method.
         */
        val commonHashMap: MutableMap<String, String> = LinkedHashMap()

        /**
         * 随机生成的UUID（去掉横线）
         *
         * @return UUID
         */
        private val code: String
            /**
             * The getter runs on every access and nothing caches it, so setCommonHashMap reads it
             * once and keeps that single result through the delegate.
             */
            private get() {
                // randomUUID gives a version 4 UUID, so each call yields a different
                // 32-character hex string.
                val uuid = UUID.randomUUID()
                return uuid.toString().replace("-", "")
            }

        /* 需要申请的运行时权限 */val permissionsAll = arrayOf(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS
        )
        /**
         * This is a subset of permissionsAll: only the two storage and two location permissions,
         * with no camera, phone or contacts entries.
         */
        val permissionsNecessary = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        )
        /**
         * READ_PHONE_STATE appears only in this array and is not part of permissionsAll.
         */
        val deviceStats = arrayOf(
                Manifest.permission.READ_PHONE_STATE
        )
        /**
         * The renamed getter keeps the property's generated getPermissions accessor from clashing
         * with the explicit getPermissions() function below. Both return this same array instance.
         */
        @get:JvmName("permissionsValue")
        val permissions = arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        )
        val permissionsCallPhone = arrayOf(
                Manifest.permission.CALL_PHONE
        )
        /**
         * It holds the same two storage permissions as permissions, without CAMERA.
         */
        val permissions_1 = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        )
        val permissionsContacts = arrayOf(
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS
        )
        /**
         * The getter is renamed for the same reason as for permissions, since
         * getPermissionsLocate() below would otherwise clash with the generated accessor.
         */
        @get:JvmName("permissionsLocateValue")
        val permissionsLocate = arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        )

        /**
         * 省份数组
         */
        private var _provinceList: ArrayList<AreaBean> = ArrayList()

        /**
         * 城市数组
         */
        private var _polisList: ArrayList<ArrayList<AreaBean.CitiesBean>> = ArrayList()

        /**
         * 区/县数组
         */
        private var _countyList: ArrayList<ArrayList<ArrayList<AreaBean.CitiesBean.CountiesBean>>> = ArrayList()
        /**
         * These are read-only views of the backing fields. The lists are replaced on each
         * load, so read these getters again instead of holding on to an old reference.
         */
        val provinceList: List<AreaBean>
            get() = _provinceList
        val polisList: List<ArrayList<AreaBean.CitiesBean>>
            get() = _polisList
        /**
         * Only the outer list is typed read-only. The inner ArrayLists are handed out as they are,
         * so a caller that changes them changes the shared table.
         */
        val countyList: List<ArrayList<ArrayList<AreaBean.CitiesBean.CountiesBean>>>
            get() = _countyList

        /**
         * 获取省市区
         */
        fun getJsonCity() {
            // The call returns at once. The work runs in a new CoroutineScope on Dispatchers.IO
            // and no Job is kept, so callers cannot wait for it, and the getters return the
            // previous lists (empty at first) until the assignments at the end. Two calls start
            // two independent loads.
            CoroutineScope(Dispatchers.IO).launch {
                val countryJsonStr = ResourceUtils.readAssets2String("city.json")
                // The anonymous TypeToken subclass captures List<AreaBean> as a generic Type, so
                // Gson builds AreaBean elements rather than untyped maps.
                val type: Type = object : TypeToken<List<AreaBean?>?>() {}.type
                // provinceList is replaced before the city and county lists are rebuilt. Until the
                // loop ends, provinceList already shows the new data while polisList and
                // countyList still show the previous lists.
                _provinceList = GsonUtils.fromJson(countryJsonStr, type)
                val cities = ArrayList<ArrayList<AreaBean.CitiesBean>>()
                val counties = ArrayList<ArrayList<ArrayList<AreaBean.CitiesBean.CountiesBean>>>()
                //将数据转化为List<CitiesBean>的形式以供adapter加载
                var i = 0
                val size: Int = _provinceList.size
                while (i < size) {
                    val citylist = ArrayList<AreaBean.CitiesBean>() //新建存放城市信息的列表
                    val countylist: ArrayList<ArrayList<AreaBean.CitiesBean.CountiesBean>> =
                        ArrayList() //新建存放区/县信息的列表
                    val size2: Int = _provinceList[i].cities.size
                    for (j in 0 until size2) {
                        citylist.add(_provinceList[i].cities[j])
                        val currentCity: ArrayList<AreaBean.CitiesBean.CountiesBean> = ArrayList() //当前城市下的所有地区
                        // A city with counties gets a placeholder named 不限 at index 0, so real
                        // county k sits at countyList[i][j][k+1]. For example, a city with 3
                        // counties yields 4 entries.
                        if (_provinceList[i].cities[j].counties != null && _provinceList[i].cities[j].counties.size != 0) {
                            val countiesBean = AreaBean.CitiesBean.CountiesBean()
                            countiesBean.areaName = "不限" //第一条信息放不限
                            currentCity.add(countiesBean)
                            currentCity.addAll(_provinceList[i].cities[j].counties)
                        } else { //该城市下没有信息时添加一个空的区/县 防止该位置报空
                            // A city whose counties is null or empty still gets a one-element list
                            // holding a default-constructed CountiesBean, so countyList[i][j][0]
                            // exists for every city.
                            currentCity.add(AreaBean.CitiesBean.CountiesBean())
                        }
                        countylist.add(currentCity)
                    }
                    // After one run, polisList[i][j] is city j of province i and countyList[i][j]
                    // is that city's county list. Each load fills new lists and swaps them in, so
                    // these indices line up with provinceList.
                    cities.add(citylist)
                    counties.add(countylist)
                    i++
                }
                // Both tables are built in locals and assigned one after the other only after the
                // loop. A reader between these two lines sees new cities paired with old counties.
                _polisList = cities
                _countyList = counties
            }
        }

        /**
         * This second table also comes from city.json and differs from the first only in the
         * county lists. No 不限 placeholder is added, so countyList_[i][j][k] is county k itself.
         */
        private var _provinceList_: ArrayList<AreaBean> = ArrayList()

        /**
         * 城市数组
         */
        private var _polisList_: ArrayList<ArrayList<AreaBean.CitiesBean>> = ArrayList()

        /**
         * 区/县数组
         */
        private var _countyList_: ArrayList<ArrayList<ArrayList<AreaBean.CitiesBean.CountiesBean>>> = ArrayList()
        val provinceList_: List<AreaBean>
            get() = _provinceList_
        val polisList_: List<ArrayList<AreaBean.CitiesBean>>
            get() = _polisList_
        val countyList_: List<ArrayList<ArrayList<AreaBean.CitiesBean.CountiesBean>>>
            get() = _countyList_

        /**
         * 获取省市区
         */
        fun getJsonCity_() {
            // The launch, parsing and publish order are the same as in getJsonCity, and only the
            // target fields and the county handling differ.
            CoroutineScope(Dispatchers.IO).launch {
                val countryJsonStr = ResourceUtils.readAssets2String("city.json")
                val type: Type = object : TypeToken<List<AreaBean?>?>() {}.type
                _provinceList_ = GsonUtils.fromJson(countryJsonStr, type)
                val cities = ArrayList<ArrayList<AreaBean.CitiesBean>>()
                val counties = ArrayList<ArrayList<ArrayList<AreaBean.CitiesBean.CountiesBean>>>()
                //将数据转化为List<CitiesBean>的形式以供adapter加载
                var i = 0
                val size: Int = _provinceList_.size
                while (i < size) {
                    val citylist = ArrayList<AreaBean.CitiesBean>() //新建存放城市信息的列表
                    val countylist: ArrayList<ArrayList<AreaBean.CitiesBean.CountiesBean>> =
                        ArrayList() //新建存放区/县信息的列表
                    val size2: Int = _provinceList_[i].cities.size
                    for (j in 0 until size2) {
                        citylist.add(_provinceList_[i].cities[j])
                        val currentCity: ArrayList<AreaBean.CitiesBean.CountiesBean> = ArrayList() //当前城市下的所有地区
                        if (_provinceList_[i].cities[j].counties != null && _provinceList_[i].cities[j].counties.size != 0) {
                            // Counties are copied as they are: 3 counties give exactly 3 entries
                            // here, against 4 in countyList. A city with none still gets one
                            // default-constructed entry.
                            currentCity.addAll(_provinceList_[i].cities[j].counties)
                        } else { //该城市下没有信息时添加一个空的区/县 防止该位置报空
                            currentCity.add(AreaBean.CitiesBean.CountiesBean())
                        }
                        countylist.add(currentCity)
                    }
                    cities.add(citylist)
                    counties.add(countylist)
                    i++
                }
                _polisList_ = cities
                _countyList_ = counties
            }
        }

        /**
         * This third table is read from city_list_net.json and built like the provinceList_ table.
         * Counties are copied without a placeholder, and a default CountiesBean fills any city
         * that has none.
         */
        private var _provinceList__: ArrayList<AreaBean> = ArrayList()

        /**
         * 城市数组
         */
        private var _polisList__: ArrayList<ArrayList<AreaBean.CitiesBean>> = ArrayList()

        /**
         * 区/县数组
         */
        private var _countyList__: ArrayList<ArrayList<ArrayList<AreaBean.CitiesBean.CountiesBean>>> = ArrayList()
        val provinceList__: List<AreaBean>
            get() = _provinceList__
        val polisList__: List<ArrayList<AreaBean.CitiesBean>>
            get() = _polisList__
        val countyList__: List<ArrayList<ArrayList<AreaBean.CitiesBean.CountiesBean>>>
            get() = _countyList__

        /**
         * 获取省市区
         */
        fun getJsonCity__() {
            CoroutineScope(Dispatchers.IO).launch {
                // Only the asset name and the target fields differ from getJsonCity_.
                val countryJsonStr = ResourceUtils.readAssets2String("city_list_net.json")
                val type: Type = object : TypeToken<List<AreaBean?>?>() {}.type
                _provinceList__ = GsonUtils.fromJson(countryJsonStr, type)
                val cities = ArrayList<ArrayList<AreaBean.CitiesBean>>()
                val counties = ArrayList<ArrayList<ArrayList<AreaBean.CitiesBean.CountiesBean>>>()
                //将数据转化为List<CitiesBean>的形式以供adapter加载
                var i = 0
                val size: Int = _provinceList__.size
                while (i < size) {
                    val citylist = ArrayList<AreaBean.CitiesBean>() //新建存放城市信息的列表
                    val countylist: ArrayList<ArrayList<AreaBean.CitiesBean.CountiesBean>> =
                        ArrayList() //新建存放区/县信息的列表
                    val size2: Int = _provinceList__[i].cities.size
                    for (j in 0 until size2) {
                        citylist.add(_provinceList__[i].cities[j])
                        val currentCity: ArrayList<AreaBean.CitiesBean.CountiesBean> = ArrayList() //当前城市下的所有地区
                        if (_provinceList__[i].cities[j].counties != null && _provinceList__[i].cities[j].counties.size != 0) {
                            currentCity.addAll(_provinceList__[i].cities[j].counties)
                        } else { //该城市下没有信息时添加一个空的区/县 防止该位置报空
                            currentCity.add(AreaBean.CitiesBean.CountiesBean())
                        }
                        countylist.add(currentCity)
                    }
                    cities.add(citylist)
                    counties.add(countylist)
                    i++
                }
                _polisList__ = cities
                _countyList__ = counties
            }
        }

        /**
         * This fourth table is read from city_list_map.json. Every city's county list starts with
         * a 不限 entry, including cities with no counties, where that entry is the only one.
         */
        private var _provinceList___: ArrayList<AreaBean> = ArrayList()

        /**
         * 城市数组
         */
        private var _polisList___: ArrayList<ArrayList<AreaBean.CitiesBean>> = ArrayList()

        /**
         * 区/县数组
         */
        private var _countyList___: ArrayList<ArrayList<ArrayList<AreaBean.CitiesBean.CountiesBean>>> = ArrayList()
        val provinceList___: List<AreaBean>
            get() = _provinceList___
        val polisList___: List<ArrayList<AreaBean.CitiesBean>>
            get() = _polisList___
        val countyList___: List<ArrayList<ArrayList<AreaBean.CitiesBean.CountiesBean>>>
            get() = _countyList___

        /**
         * 获取省市区 地图
         */
        fun getJsonCity___() {
            CoroutineScope(Dispatchers.IO).launch {
                val countryJsonStr = ResourceUtils.readAssets2String("city_list_map.json")
                val type: Type = object : TypeToken<List<AreaBean?>?>() {}.type
                _provinceList___ = GsonUtils.fromJson(countryJsonStr, type)
                val cities = ArrayList<ArrayList<AreaBean.CitiesBean>>()
                val counties = ArrayList<ArrayList<ArrayList<AreaBean.CitiesBean.CountiesBean>>>()
                //将数据转化为List<CitiesBean>的形式以供adapter加载
                var i = 0
                val size: Int = _provinceList___.size
                while (i < size) {
                    val citylist = ArrayList<AreaBean.CitiesBean>() //新建存放城市信息的列表
                    val countylist: ArrayList<ArrayList<AreaBean.CitiesBean.CountiesBean>> =
                        ArrayList() //新建存放区/县信息的列表
                    val size2: Int = _provinceList___[i].cities.size
                    for (j in 0 until size2) {
                        citylist.add(_provinceList___[i].cities[j])
                        val currentCity: ArrayList<AreaBean.CitiesBean.CountiesBean> = ArrayList() //当前城市下的所有地区
                        // Three counties give 4 entries, 不限 followed by the 3. Zero or null
                        // counties give 1 entry named 不限, whereas getJsonCity leaves that lone
                        // entry default-constructed with no areaName assigned.
                        if (_provinceList___[i].cities[j].counties != null && _provinceList___[i].cities[j].counties.size != 0) {
                            val countiesBean = AreaBean.CitiesBean.CountiesBean()
                            countiesBean.areaName = "不限" //第一条信息放不限
                            currentCity.add(countiesBean)
                            currentCity.addAll(_provinceList___[i].cities[j].counties)
                        } else { //该城市下没有信息时添加一个不限/县 防止该位置报空
                            val countiesBean = AreaBean.CitiesBean.CountiesBean()
                            countiesBean.areaName = "不限" //唯一一条信息放不限
                            currentCity.add(countiesBean)
                        }
                        countylist.add(currentCity)
                    }
                    cities.add(citylist)
                    counties.add(countylist)
                    i++
                }
                _polisList___ = cities
                _countyList___ = counties
            }
        }

        /**
         * This fifth table is read from city_list_cloud.json and built exactly like the map table,
         * so 不限 is always at index 0, even for a city without counties.
         */
        private var _provinceListCloud: ArrayList<AreaBean> = ArrayList()

        /**
         * 城市数组
         */
        private var _polisListCloud: ArrayList<ArrayList<AreaBean.CitiesBean>> = ArrayList()

        /**
         * 区/县数组
         */
        private var _countyListCloud: ArrayList<ArrayList<ArrayList<AreaBean.CitiesBean.CountiesBean>>> = ArrayList()
        val provinceListCloud: List<AreaBean>
            get() = _provinceListCloud
        val polisListCloud: List<ArrayList<AreaBean.CitiesBean>>
            get() = _polisListCloud
        val countyListCloud: List<ArrayList<ArrayList<AreaBean.CitiesBean.CountiesBean>>>
            get() = _countyListCloud

        /**
         * 获取省市区 cloud
         */
        fun getJsonCityCloud() {
            // The same asynchronous pattern applies: getters keep returning the previous lists
            // until both assignments at the end of this coroutine have run.
            CoroutineScope(Dispatchers.IO).launch {
                val countryJsonStr = ResourceUtils.readAssets2String("city_list_cloud.json")
                val type: Type = object : TypeToken<List<AreaBean?>?>() {}.type
                _provinceListCloud = GsonUtils.fromJson(countryJsonStr, type)
                val cities = ArrayList<ArrayList<AreaBean.CitiesBean>>()
                val counties = ArrayList<ArrayList<ArrayList<AreaBean.CitiesBean.CountiesBean>>>()
                //将数据转化为List<CitiesBean>的形式以供adapter加载
                var i = 0
                val size: Int = _provinceListCloud.size
                while (i < size) {
                    val citylist = ArrayList<AreaBean.CitiesBean>() //新建存放城市信息的列表
                    val countylist: ArrayList<ArrayList<AreaBean.CitiesBean.CountiesBean>> =
                        ArrayList() //新建存放区/县信息的列表
                    val size2: Int = _provinceListCloud[i].cities.size
                    for (j in 0 until size2) {
                        citylist.add(_provinceListCloud[i].cities[j])
                        val currentCity: ArrayList<AreaBean.CitiesBean.CountiesBean> = ArrayList() //当前城市下的所有地区
                        if (_provinceListCloud[i].cities[j].counties != null && _provinceListCloud[i].cities[j].counties.size != 0) {
                            val countiesBean = AreaBean.CitiesBean.CountiesBean()
                            countiesBean.areaName = "不限" //第一条信息放不限
                            currentCity.add(countiesBean)
                            currentCity.addAll(_provinceListCloud[i].cities[j].counties)
                        } else { //该城市下没有信息时添加一个不限/县 防止该位置报空
                            val countiesBean = AreaBean.CitiesBean.CountiesBean()
                            countiesBean.areaName = "不限" //唯一一条信息放不限
                            currentCity.add(countiesBean)
                        }
                        countylist.add(currentCity)
                    }
                    cities.add(citylist)
                    counties.add(countylist)
                    i++
                }
                _polisListCloud = cities
                _countyListCloud = counties
            }
        }

        /**
         * The renamed setter avoids a clash between the property's generated setToken(String) and
         * the explicit setToken function below, which only assigns through this same delegate. Its
         * key matches TOKEN.
         */
        @set:JvmName("tokenValue")
        var token: String by SPUtils("token", "")

        // Callers use both forms: `Common.token = t` and Common.setToken(t); likewise
        // getPermissions() and the Common.jsonCity* loaders read as properties.
        fun setToken(value: String) {
            token = value
        }

        /**
         * This returns the same array instance as permissions, so a caller that overwrites an
         * element changes it for every other reader.
         */
        fun getPermissions() = permissions

        fun getPermissionsLocate() = permissionsLocate

        /**
         * Each read of these Unit properties starts a new load, and they hold no value. Their
         * JvmName annotations keep the generated getters from clashing with the getJsonCity*
         * functions of the same JVM names.
         */
        val jsonCity: Unit @JvmName("jsonCityValue") get() = getJsonCity()
        val jsonCity_: Unit @JvmName("jsonCityValue_") get() = getJsonCity_()
        val jsonCity__: Unit @JvmName("jsonCityValue__") get() = getJsonCity__()
        val jsonCity___: Unit @JvmName("jsonCityValue___") get() = getJsonCity___()
        val jsonCityCloud: Unit @JvmName("jsonCityCloudValue") get() = getJsonCityCloud()
        /**
         * time and count are delegated to SPUtils under IIME and COUNT, with defaults 0L and 0.
         * Nothing in this object compares count with maxCount.
         */
        var time: Long by SPUtils<Long>(IIME, 0L)
        var count: Int by SPUtils<Int>(COUNT, 0)

    }
}
