/*
 * Maps a page type and a slash-separated route string to a screen of the app. For "web" it opens a
 * web page with a title; for "native" it parses key=value tokens after the first two route
 * segments into a JSON "params" extra, then picks a target by substring checks on the route. Some
 * targets depend on a stored openVIP flag and show a privilege popup instead, and some post a
 * SkipPageEvent on EventBus rather than starting an activity. A separate route-to-activity table
 * is filled only when setSkipPageHashMap is called.
 */
package com.obtalix.easytuoke

import android.os.Bundle
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.event.SkipPageEvent
import com.gartetix.lib_base.utils.SPUtils
import com.obtalix.easytuoke.home.CloudLockGuestActivity
import com.obtalix.easytuoke.home.TalkRadarActivity
import com.obtalix.easytuoke.home.WebViewActivity
import com.obtalix.easytuoke.home.WebViewLockActivity
import com.obtalix.easytuoke.home.WebViewVideoActivity
import com.obtalix.easytuoke.home.business.BusinessTalkActivity
import com.obtalix.easytuoke.home.cityTalk.CityTookenActivity
import com.obtalix.easytuoke.home.cloudCheck.CloudCheckActivity
import com.obtalix.easytuoke.home.collection.CollectionActivity
import com.obtalix.easytuoke.home.groupHelper.GroupHelperActivity
import com.obtalix.easytuoke.home.nearSource.NearSourceActivity
import com.obtalix.easytuoke.home.school.HomeSchoolActivity
import com.obtalix.easytuoke.home.school.SchoolWebActivity
import com.obtalix.easytuoke.home.sourceRegulate.SourceRegulateActivity
import com.obtalix.easytuoke.home.tikTok.TikTokDrainageActivity
import com.obtalix.easytuoke.home.video.VideoSquareActivity
import com.obtalix.easytuoke.mine.HelpActivity
import com.obtalix.easytuoke.mine.MineJoinActivity
import com.obtalix.easytuoke.mine.MineWalletActivity
import com.obtalix.easytuoke.mine.address.MineAddressListActivity
import com.obtalix.easytuoke.mine.contact.ContactUsActivity
import com.obtalix.easytuoke.mine.invite.MineRecommendActivity
import com.obtalix.easytuoke.mine.mcard.MineCompileMcardActivity
import com.obtalix.easytuoke.mine.mcard.MineShareMCardActivity
import com.obtalix.easytuoke.mine.order.MineOrderActivity
import com.obtalix.easytuoke.mine.setting.SettingsActivity
import okhttp3.OkHttpClient
import org.greenrobot.eventbus.EventBus

class ActivityUtil {

    companion object {
        private var userId by SPUtils("userId", "")
        private val client = OkHttpClient()
        /**
         * Insertion-ordered table from route string to activity class; it stays empty until
         * setSkipPageHashMap runs.
         */
        private val skipPageHashMap: MutableMap<String, Class<*>> = LinkedHashMap()
        /**
         * Entries are assigned by key, so calling this again overwrites the same twelve entries
         * instead of adding duplicates.
         */
        fun setSkipPageHashMap(){
            skipPageHashMap["gather/index"] = CollectionActivity::class.java
            skipPageHashMap["company/index"] = CloudCheckActivity::class.java
            skipPageHashMap["nearby/index"] = NearSourceActivity::class.java
            skipPageHashMap["expand/accurate"] = BusinessTalkActivity::class.java
            skipPageHashMap["lockCustomer/index"] = CloudLockGuestActivity::class.java
            skipPageHashMap["video/index"] = VideoSquareActivity::class.java
            skipPageHashMap["search/index"] = SourceRegulateActivity::class.java
            skipPageHashMap["douyin/index"] = TikTokDrainageActivity::class.java
            skipPageHashMap["expand/rank"] = CityTookenActivity::class.java
            skipPageHashMap["school/index"] = HomeSchoolActivity::class.java
            skipPageHashMap["card/details"] = MineShareMCardActivity::class.java
            skipPageHashMap["card/compile"] = MineCompileMcardActivity::class.java
        }

        private fun getKey(value:Class<*>):String{
            var key = ""
            for ((k,v) in skipPageHashMap){
                if (value == v){
                    key = k
                }
            }
            return key
        }

        /**
         * Every path returns false, including after a page has been opened, so the result never
         * tells the caller whether navigation happened. The default bundle is created anew on each
         * call, but a bundle passed in is filled in place with the extras below. Any type other
         * than "web" or "native" does nothing.
         */
        fun startActivity(context: BaseActivity, type: String, data:String, title: String = "", shareData: String = "",bundle:Bundle = Bundle()) : Boolean{
            if (ObjectUtils.equals(type, "web")) {
                // The web page receives the route string itself as its "data" extra, next to the
                // title.
                bundle.putString("title", title)
                bundle.putString("data", data)
                context.startActivity(SchoolWebActivity::class.java, bundle)
            } else if (ObjectUtils.equals(type, "native")) {
                // Example: "card/details/id=5" splits into [card, details, id=5]; the first two
                // segments name the route and only later segments carry parameters.
                val dataList =  data.split("/").toTypedArray()
                var map = HashMap<String?, String?>(2)
                // A string with no slash yields a single segment and is rejected before any extras
                // are written or any page is opened.
                if (dataList.size <= 1){
                    return false
                }
                // key and value are declared outside both loops, so they carry over between
                // segments; each even-index token sets a new key and resets value to null before
                // the write.
                var key:String? = null
                var value:String? = null
                for (i in dataList.indices) {
                    // Segments at index 0 and 1 are skipped; each later segment is split on '='
                    // and its tokens alternate between key and value.
                    if(i>1){
                        val array =  dataList[i].split("=").toTypedArray()
                        for (j in array.indices){
                            // Example: "a=b=c" gives key a with value b, then key c with value
                            // null, so the map ends as {a: b, c: null}; a segment without '=' such
                            // as "x" stores {x: null}.
                            if (j%2 ==0){
                                key = array[j]
                                value = null
                            }else{
                                value = array[j]
                            }
                            // The map is written after every token. A key is first stored with no
                            // value, then overwritten once its own value is read.
                            map[key] = value
                        }
                    }
                }
                // The parsed map reaches the target page as a JSON string under "params", and
                // shareData is passed through unchanged.
                bundle.putString("params",GsonUtils.toJson(map))
                bundle.putString("shareData", shareData)
                // 集客获客
                if (data.contains("gather/index")) {
                    context.startActivity(CollectionActivity::class.java,bundle)
                    // 云验厂
                }else if (data.contains("company/index")) {
                    context.startActivity(CloudCheckActivity::class.java,bundle)
                    // 同城引流
                }else if (data.contains("nearby/index")) {
                    context.startActivity(NearSourceActivity::class.java,bundle)
                    //精准签到
                }else if (data.contains("expand/accurate")) {
                    context.startActivity(BusinessTalkActivity::class.java,bundle)
                    // 云锁客
                }else if (data.contains("lockCustomer/index")) {
                    // openVIP is read from stored preferences at this moment with a default of 0;
                    // a value of 0 shows the privilege popup and the page is not opened. The same
                    // check guards the lockCustomer/my, video/index, douyin/index and expand/rank
                    // routes.
                    var openVIP by SPUtils("openVIP", 0)
                    if (openVIP ==0){
                        PrivilegePopup.hintPrivilege(context)
                    }else{
                        context.startActivity(CloudLockGuestActivity::class.java,bundle)
                    }
                    // 云锁客详情
                }else if (data.contains("lockCustomer/detail")) {
                    context.startActivity(WebViewLockActivity::class.java,bundle)
                    // 我的云锁客雷达
                }else if (data.contains("lockCustomer/my")) {
                    var openVIP by SPUtils("openVIP", 0)
                    if (openVIP ==0){
                        PrivilegePopup.hintPrivilege(context)
                    }else{
                        context.startActivity(TalkRadarActivity::class.java,bundle)
                    }
                    // 智慧收银
                }else if (data.contains("mall/goods")) {
                    // This route and the store/apply, store/index and card/details routes post a
                    // SkipPageEvent instead of starting an activity, leaving the switch to
                    // whichever subscriber handles the event.
                    EventBus.getDefault().post(SkipPageEvent(2,""))
                    // 视频广场
                }else if (data.contains("video/index")) {
                    var openVIP by SPUtils("openVIP", 0)
                    if (openVIP ==0){
                        PrivilegePopup.hintPrivilege(context)
                    }else{
                        context.startActivity(VideoSquareActivity::class.java,bundle)
                    }
                    //溯源查询
                }else if (data.contains("search/index")) {
                    context.startActivity(SourceRegulateActivity::class.java,bundle)
                    // 跳转抖音
                }else if (data.contains("douyin/index")) {
                    var openVIP by SPUtils("openVIP", 0)
                    if (openVIP ==0){
                        PrivilegePopup.hintPrivilege(context)
                    }else{
                        context.startActivity(TikTokDrainageActivity::class.java,bundle)
                    }
                    // 群发助手
                }else if (data.contains("template/send")) {
                    context.startActivity(GroupHelperActivity::class.java,bundle)
                    // 同城排行
                }else if (data.contains("expand/rank")) {
                    var openVIP by SPUtils("openVIP", 0)
                    if (openVIP ==0){
                        PrivilegePopup.hintPrivilege(context)
                    }else{
                        context.startActivity(CityTookenActivity::class.java,bundle)
                    }
                    // 开通VIP
                }else if (data.contains("vip/index")) {
                    // The VIP route and the about route both open ContactUsActivity with the same
                    // bundle.
                    context.startActivity(ContactUsActivity::class.java, bundle)
                    // 数字学校
                }else if (data.contains("school/index")) {
                    context.startActivity(HomeSchoolActivity::class.java,bundle)
                    // 入驻门店
                }else if (data.contains("store/apply")) {
                    EventBus.getDefault().post(SkipPageEvent(1,""))
                    // 开通门店
                }else if (data.contains("store/index")) {
                    EventBus.getDefault().post(SkipPageEvent(2,""))

                    // 我的订单
                }else if (data.contains("mall/myOrder")) {
                    context.startActivity(MineOrderActivity::class.java,bundle)
                    // 我的地址
                }else if (data.contains("address/index")) {
                    context.startActivity(MineAddressListActivity::class.java,bundle)
                    // 我的钱包
                }else if (data.contains("account/index")) {
                    context.startActivity(MineWalletActivity::class.java,bundle)
                    // 好友推荐
                }else if (data.contains("recommend/index")) {
                    context.startActivity(MineRecommendActivity::class.java,bundle)
                    // 数字名片
                }else if (data.contains("card/details")) {
                    EventBus.getDefault().post(SkipPageEvent(3,""))
                    // 我要加盟
                }else if (data.contains("join/index")) {
                    context.startActivity(MineJoinActivity::class.java,bundle)
                    // 操作手册
                }else if (data.contains("help/index")) {
                    context.startActivity(HelpActivity::class.java,bundle)
                    // 关于我们
                }else if (data.contains("index/about")) {
                    context.startActivity(ContactUsActivity::class.java,bundle)
                    // 个人设置
                }else if (data.contains("setting/index")) {
                    context.startActivity(SettingsActivity::class.java,bundle)
                    // 数字学校 文章
                }else if (data.contains("school/article")) {
                    context.startActivity(WebViewActivity::class.java,bundle)
                    // 数字学校视频
                }else if (data.contains("school/introduce")) {
                    context.startActivity(WebViewVideoActivity::class.java,bundle)
                }
            }
            return false
        }

    }
}
