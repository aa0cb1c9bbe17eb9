/*
 * Collects the personal-centre network calls, from profile and password edits to team, VIP payment
 * and message endpoints. Each method only fetches the service from RetrofitManager.getService()
 * and returns its Observable unchanged. Threading, unwrapping and subscription therefore belong to
 * whoever calls it. The class keeps no state, and the methods do not depend on one another or on
 * call order.
 */
package com.obtalix.easytuoke.mine.model

import com.gartetix.lib_base.bean.CenterJoinBean
import com.gartetix.lib_base.bean.ContactUsBean
import com.gartetix.lib_base.bean.HelpBean
import com.gartetix.lib_base.bean.HttpResult
import com.gartetix.lib_base.bean.InvitePicturBean
import com.gartetix.lib_base.bean.InvitedRecordListBean
import com.gartetix.lib_base.bean.InvitedRecordTopBean
import com.gartetix.lib_base.bean.MallStoreOrderBean
import com.gartetix.lib_base.bean.MessageInfoBean
import com.gartetix.lib_base.bean.MineBean
import com.gartetix.lib_base.bean.ShopApplyStatusBean
import com.gartetix.lib_base.bean.UpLoadImageBean
import com.gartetix.lib_base.bean.UploadImagesBean
import com.gartetix.lib_base.bean.VipDataBean
import com.gartetix.lib_base.bean.VipPayMentBean
import com.gartetix.lib_base.net.RetrofitManager
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Methods taking Map<String, Any> forward the map as given; the keys and values the server expects
 * are chosen by the caller and are not checked here.
 */
class MineModel {

    //个人中心
    fun personalCenter():Observable<HttpResult<MineBean>>
    {
        return RetrofitManager.getService().personalCenter()
    }

    //图片上传路径
    fun uploader(type:String):Observable<HttpResult<UpLoadImageBean>>
    {
        // Same one-argument and multipart upload pair as MCardModel, calling the same service
        // methods; this one returns upload path data for a type.
        return RetrofitManager.getService().uploader(type)
    }

    //图片上传
    fun uploader(map: Map<String, RequestBody>,file: MultipartBody.Part):Observable<HttpResult<UploadImagesBean>>{
        return RetrofitManager.getService().uploader(map,file)
    }

    //编辑个人基本资料
    fun setPersonal(params:Map<String,Any>):Observable<HttpResult<Boolean>>{
        return RetrofitManager.getService().setPersonal(params)
    }

    //设置登录密码
    fun setPassWd(params:Map<String,Any>):Observable<HttpResult<Boolean>>{
        return RetrofitManager.getService().setPassWd(params)
    }

    //意见反馈提交
    fun setFeedBack(params:Map<String,Any>):Observable<HttpResult<Boolean>>
    {
        return RetrofitManager.getService().setFeedBack(params)
    }

    //是否申请商城店铺
    fun getMallApply():Observable<HttpResult<ShopApplyStatusBean>>
    {
        // Returns a ShopApplyStatusBean describing the store application state rather than a
        // Boolean.
        return RetrofitManager.getService().getMallApply()
    }

    //商城用户订单列表
    fun getMallUserOrder(params:Map<String,Any>):Observable<HttpResult<MallStoreOrderBean>>
    {
        return RetrofitManager.getService().getMallUserOrder(params)
    }

    //联系客服
    fun getIndexCustomer():Observable<HttpResult<ContactUsBean>>
    {
        return RetrofitManager.getService().getIndexCustomer()
    }

    //注销账号
    fun getDestructionAcount():Observable<HttpResult<Boolean>>
    {
        // Sends no parameters; the result is a Boolean, passed on like the other write calls.
        return RetrofitManager.getService().getDestructionAcount()
    }

    //帮助与反馈
    fun getIndexHelp(params:Map<String,Any>):Observable<HttpResult<HelpBean>>
    {
        return RetrofitManager.getService().getIndexHelp(params)
    }

    //团队
    fun getTeamIndex():Observable<HttpResult<InvitedRecordTopBean>>
    {
        return RetrofitManager.getService().getTeamIndex()
    }

    //团队list
    fun getTeamListIndex(params:Map<String,Any>):Observable<HttpResult<InvitedRecordListBean>>
    {
        // Pairs with getTeamIndex: that call returns the top summary bean, and this one returns a
        // list bean driven by the params map.
        return RetrofitManager.getService().getTeamListIndex(params)
    }

    //邀请推广
    fun getTeamInvite():Observable<HttpResult<InvitePicturBean>>
    {
        return RetrofitManager.getService().getTeamInvite()
    }

    //合作中心入口
    fun getCenterJoin():Observable<HttpResult<CenterJoinBean>>
    {
        return RetrofitManager.getService().getCenterJoin()
    }

    //合作中心提交
    fun  postCenterJoin(params:Map<String,Any>):Observable<HttpResult<Boolean>>
    {
        return RetrofitManager.getService().postCenterJoin(params)
    }

    //vip首页
    fun getVipIndex():Observable<HttpResult<VipDataBean>>
    {
        return RetrofitManager.getService().getVipIndex()
    }

    //微信支付
    fun getVipWXPayment(params:Map<String,Any>):Observable<HttpResult<VipPayMentBean>>
    {
        // The two payment calls return different payloads: WeChat Pay yields a VipPayMentBean,
        // while the Alipay call below yields a plain String.
        return RetrofitManager.getService().getVipWXPayment(params)
    }

    //支付宝
    fun getVipAiPayPayment(params:Map<String,Any>):Observable<HttpResult<String>>
    {
        return RetrofitManager.getService().getVipAiPayPayment(params)
    }

    fun getMsgIndex(params:Map<String,Any>):Observable<HttpResult<MessageInfoBean>>
    {
        // Returns message data as a MessageInfoBean for whatever params the caller supplies.
        return RetrofitManager.getService().getMsgIndex(params)
    }
}
