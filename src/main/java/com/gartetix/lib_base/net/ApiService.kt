/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Retrofit builds the implementation,
 * and each method returns an RxJava Observable that sends its request on subscription and emits
 * the body decoded into HttpResult with the declared payload type. GET calls put their arguments
 * in the URL through @Query or @QueryMap. POST calls send form fields through @FieldMap, which
 * Retrofit accepts only together with @FormUrlEncoded, and the image upload uses a multipart body.
 * @JvmSuppressWildcards stops Map<String, Any> from compiling to a wildcard type, which Retrofit
 * rejects as a parameter type. Several paths are bound twice with different payload types, so the
 * caller picks which decoded shape to expect.
 */
package com.gartetix.lib_base.net

import com.gartetix.lib_base.bean.AddressListBean
import com.gartetix.lib_base.bean.BusinessCategoryBean
import com.gartetix.lib_base.bean.BusinessTalkListBean
import com.gartetix.lib_base.bean.CenterJoinBean
import com.gartetix.lib_base.bean.CheckVersionBean
import com.gartetix.lib_base.bean.CityTookenNormalListBean
import com.gartetix.lib_base.bean.CityTookenTopListBean
import com.gartetix.lib_base.bean.CloudCheckDeatilsBean
import com.gartetix.lib_base.bean.CompanyIndexBean
import com.gartetix.lib_base.bean.ContactUsBean
import com.gartetix.lib_base.bean.DemandCategoryBean
import com.gartetix.lib_base.bean.DemandSupplyBean
import com.gartetix.lib_base.bean.DemandSupplyMyList
import com.gartetix.lib_base.bean.DouYinBean
import com.gartetix.lib_base.bean.ExpandUserBean
import com.gartetix.lib_base.bean.ExpandUserListBean
import com.gartetix.lib_base.bean.GroupHelperHomeBean
import com.gartetix.lib_base.bean.HelpBean
import com.gartetix.lib_base.bean.HomeBean
import com.gartetix.lib_base.bean.Hot
import com.gartetix.lib_base.bean.HttpResult
import com.gartetix.lib_base.bean.HuiCongBean
import com.gartetix.lib_base.bean.InjectCollectBean
import com.gartetix.lib_base.bean.InvitePicturBean
import com.gartetix.lib_base.bean.InvitedRecordListBean
import com.gartetix.lib_base.bean.InvitedRecordTopBean
import com.gartetix.lib_base.bean.LockCustomerBean
import com.gartetix.lib_base.bean.LockCustomerIndexBean
import com.gartetix.lib_base.bean.LockCustomerMyBean
import com.gartetix.lib_base.bean.LockCustomerMyView
import com.gartetix.lib_base.bean.LockShareBean
import com.gartetix.lib_base.bean.LoginBean
import com.gartetix.lib_base.bean.MCardBean
import com.gartetix.lib_base.bean.MCardCenterShareBean
import com.gartetix.lib_base.bean.MallCategoryBean
import com.gartetix.lib_base.bean.MallIndexBean
import com.gartetix.lib_base.bean.MallStoreOrderBean
import com.gartetix.lib_base.bean.MessageInfoBean
import com.gartetix.lib_base.bean.MessageTemplateListBean
import com.gartetix.lib_base.bean.MineBean
import com.gartetix.lib_base.bean.MineStoreGoodsListBean
import com.gartetix.lib_base.bean.MoreConditionBean
import com.gartetix.lib_base.bean.NetWorkBean
import com.gartetix.lib_base.bean.NewCompanySearchBean
import com.gartetix.lib_base.bean.NoteTemplaExplainBean
import com.gartetix.lib_base.bean.RankingBean
import com.gartetix.lib_base.bean.SchoolCategoryBean
import com.gartetix.lib_base.bean.SchoolCircleBean
import com.gartetix.lib_base.bean.SchoolListIndexBean
import com.gartetix.lib_base.bean.ShopApplyStatusBean
import com.gartetix.lib_base.bean.SourceRegulateBean
import com.gartetix.lib_base.bean.StoreGoodsDetailsBean
import com.gartetix.lib_base.bean.StoreGoodsListBean
import com.gartetix.lib_base.bean.StoreSimpleInfoBean
import com.gartetix.lib_base.bean.UpLoadImageBean
import com.gartetix.lib_base.bean.UploadImagesBean
import com.gartetix.lib_base.bean.VideoCategoryListBean
import com.gartetix.lib_base.bean.VideoList
import com.gartetix.lib_base.bean.VipBean
import com.gartetix.lib_base.bean.VipDataBean
import com.gartetix.lib_base.bean.VipPayMentBean
import com.gartetix.lib_base.bean.WebViewBean

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * 所有的数请求写在这里
 * 请注意，如果返回值带有json对象，需要用相应的bean类，通过Gson解析，不要用Map！
 **/
@JvmSuppressWildcards
interface ApiService {

    //入驻帮助 help
    @GET("api/help/index")
    fun getIndexHelp(@QueryMap params: Map<String, Any>): Observable<HttpResult<HelpBean>>

    /**
     * Takes no arguments, so the request is a bare GET on the path. Because the path has no
     * leading slash, Retrofit resolves it against the base URL, keeping that URL's own path. The
     * data field is decoded as a JSON array into List<NetWorkBean>. If the server sends an object
     * there instead, decoding fails and the Observable emits an error rather than a value. As with
     * every method here, nothing is sent until the Observable is subscribed, and each new
     * subscription issues another request.
     */
    @GET("api/gather/network")
    fun getNetworkList(): Observable<HttpResult<List<NetWorkBean>>>

    //获取脚本
    @GET("api/gather/script")
    fun getScript(@Query("type") type: String): Observable<HttpResult<InjectCollectBean>>

    //同步采集数据
    @GET("api/gather/wscapp")
    fun getNetworkWscApp(@QueryMap params: Map<String, Any>): Observable<HttpResult<HuiCongBean>>

    //搜索管理 - 批量删除
    @GET("api/search/batchDelete")
    fun getBatchDelete(): Observable<HttpResult<Boolean>>


    //我的名片 显示名片
    @GET("api/center/visiting")
    fun getVisiting(): Observable<HttpResult<MCardBean>>

    //我的名片 保存名片
    @FormUrlEncoded
    @POST("api/center/visiting")
    fun postVisiting(@FieldMap params: Map<String, Any>): Observable<HttpResult<Boolean>>

    //检查accessToken
    @FormUrlEncoded
    @POST("api/passport/checkAccessToken")
    fun getCheckAccessToken(@FieldMap params: Map<String, Any>): Observable<HttpResult<LoginBean>>

    //搜索管理 - 获取搜索记录列表
    @GET("api/search/index")
    fun getSearchSourceRegulate(@QueryMap params: Map<String, Any>): Observable<HttpResult<SourceRegulateBean>>

    //搜索管理 - 详情
    @GET("api/search/detail")
    fun getSearchSourceRegulateDetail(@QueryMap params: Map<String, Any>): Observable<HttpResult<List<List<String>>>>

    //搜索管理 - 删除
    @GET("api/search/delete")
    fun getSearchDelete(@QueryMap params: Map<String, Any>): Observable<HttpResult<Boolean>>

    //搜索管理 - 更新
    @FormUrlEncoded
    @POST("api/search/update")
    fun postSearchUpdate(@FieldMap params: Map<String, Any>): Observable<HttpResult<Boolean>>

    //搜索管理 - 添加
    @FormUrlEncoded
    @POST("api/search/add")
    fun postSearchAdd(@FieldMap params: Map<String, Any>): Observable<HttpResult<Boolean>>

    //附近手机号列表
    @GET("api/nearby/mobile")
    fun getNebrbyMobile(@QueryMap params: Map<String, Any>): Observable<HttpResult<List<String>>>

    // v2接口
    @GET("api/v2/demand/index")
    fun demandIndexLists(@Query("page") page: Int): Observable<HttpResult<DemandSupplyMyList>>

    /**
     * Takes no parameters and decodes a single MoreConditionBean object rather than a list. The
     * api/v2 prefix is only part of the relative path, so it resolves against the same base URL as
     * the unversioned calls and uses the same HttpResult envelope.
     */
    @GET("api/v2/condition/all")
    fun getMoreCondition(): Observable<HttpResult<MoreConditionBean>>

    /**
     * The Int page is turned into its decimal text for the query, so page 2 requests
     * api/v2/supply/index?page=2. It returns DemandSupplyMyList, the same type as demandIndexLists
     * and the unversioned supply and demand list calls, so the same decoding applies to all of
     * them. Page bounds are not checked here: 0 or a negative number is sent unchanged, and the
     * server's reply decides what comes back.
     */
    @GET("api/v2/supply/index")
    fun supplyIndexLists(@Query("page") page: Int): Observable<HttpResult<DemandSupplyMyList>>

    /**
     * Each map entry becomes one query pair, with its value converted to a string and
     * percent-encoded by Retrofit. For example, an entry of "page" to 1 adds page=1, and a text
     * value containing spaces has them encoded in the URL. Pairs follow the map's iteration order,
     * and an empty map sends the bare path. The Kotlin type rules out null keys and values, which
     * Retrofit would reject when the call is made. The payload decodes into NewCompanySearchBean.
     */
    @GET("api/v2/company/search")
    fun getCompanySearch(@QueryMap params: Map<String, Any>): Observable<HttpResult<NewCompanySearchBean>>

    //抖音页面数据列表
    @GET("api/v2/douyin/index")
    fun getDouYinIndex(): Observable<HttpResult<List<DouYinBean>>>

    //抖音页面数据详情
    @GET("api/v2/douyin/detail")
    fun getDouyinDetail(@QueryMap params: Map<String, Any>): Observable<HttpResult<String>>

    //检查版本
    @GET("api/index/version")
    fun getCheckVersion(@Query("version") version: String): Observable<HttpResult<CheckVersionBean>>

    //会员支付
    @FormUrlEncoded
    @POST("api/vip/payment")
    fun getVipAiPayPayment(@FieldMap params: Map<String, Any>): Observable<HttpResult<String>>

    //微信支付
    @FormUrlEncoded
    @POST("api/vip/payment")
    fun getVipWXPayment(@FieldMap params: Map<String, Any>): Observable<HttpResult<VipPayMentBean>>

    //会员信息
    @GET("api/vip/index")
    fun getVipIndex(): Observable<HttpResult<VipDataBean>>

    //首页
    @GET("api/index/index")
    fun homePage(): Observable<HttpResult<HomeBean>>

    //注册
    @FormUrlEncoded
    @POST("api/passport/register")
    fun register(@FieldMap params: Map<String, Any>): Observable<HttpResult<Boolean>>

    //忘记密码
    @FormUrlEncoded
    @POST("api/passport/forget")
    fun forget(@FieldMap params: Map<String, Any>): Observable<HttpResult<Boolean>>

    //绑定
    @FormUrlEncoded
    @POST("api/passport/binding")
    fun getBinding(@FieldMap params: Map<String, Any>): Observable<HttpResult<LoginBean>>

    //注销账号
    @GET("api/passport/destruction")
    fun getDestructionAcount(): Observable<HttpResult<Boolean>>

    //发送验证码
    @FormUrlEncoded
    @POST("api/passport/sendMsg")
    fun sendMsg(@FieldMap params: Map<String, Any>): Observable<HttpResult<Boolean>>

    //设置密码
    @FormUrlEncoded
    @POST("api/passport/setPasswd")
    fun setPassWd(@FieldMap params: Map<String, Any>): Observable<HttpResult<Boolean>>

    //登录
    @FormUrlEncoded
    @POST("api/passport/login")
    fun login(@FieldMap params: Map<String, Any>): Observable<HttpResult<LoginBean>>

    //意见反馈
    @FormUrlEncoded
    @POST("api/feedback/post")
    fun setFeedBack(@FieldMap params: Map<String, Any>): Observable<HttpResult<Boolean>>

    //创建需求发布
    @FormUrlEncoded
    @POST("api/demand/add")
    fun addDemand(@FieldMap params: Map<String, Any>): Observable<HttpResult<Boolean>>

    //删除需求
    @FormUrlEncoded
    @POST("api/demand/del")
    fun demandDel(@FieldMap params: Map<String, Any>): Observable<HttpResult<Boolean>>

    //创建供应发布
    @FormUrlEncoded
    @POST("api/supply/add")
    fun addSupply(@FieldMap params: Map<String, Any>): Observable<HttpResult<Boolean>>

    //删除供应
    @FormUrlEncoded
    @POST("api/supply/del")
    fun supplyDel(@FieldMap params: Map<String, Any>): Observable<HttpResult<Boolean>>

    //需求大厅
    @GET("api/demand/index")
    fun demand(): Observable<HttpResult<DemandSupplyBean>>

    //供应大厅
    @GET("api/supply/index")
    fun supply(): Observable<HttpResult<DemandSupplyBean>>

    //公司首页
    @GET("api/company/index")
    fun getCompanyIndex(): Observable<HttpResult<CompanyIndexBean>>

    //更新资料
    @FormUrlEncoded
    @POST("api/center/setting")
    fun setPersonal(@FieldMap params: Map<String, Any>): Observable<HttpResult<Boolean>>

    //提交加入信息
    @FormUrlEncoded
    @POST("api/center/join")
    fun postCenterJoin(@FieldMap params: Map<String, Any>): Observable<HttpResult<Boolean>>

    //获取加入信息
    @GET("api/center/join")
    fun getCenterJoin(): Observable<HttpResult<CenterJoinBean>>

    //分享成功
    @FormUrlEncoded
    @POST("api/share/post")
    fun getShareSuccess(@FieldMap params: Map<String, Any>): Observable<HttpResult<Boolean>>

    //供应分类
    @GET("api/supply/category")
    fun supplyCategory(): Observable<HttpResult<List<DemandCategoryBean>>>

    //个人中心分享
    @GET("api/center/share")
    fun getCenterShare(): Observable<HttpResult<MCardCenterShareBean>>

    //供应分类列表
    @GET("api/supply/lists")
    fun supplyCategoryLists(@QueryMap params: Map<String, Any>): Observable<HttpResult<DemandSupplyMyList>>

    //需求分类
    @GET("api/demand/category")
    fun demandCategory(): Observable<HttpResult<List<DemandCategoryBean>>>

    /**
     * Decodes a single Hot object from the query entries the caller passes. demandDetail decodes
     * into the same Hot type, so code that reads a Hot serves both supply and demand details.
     * Because the parameters are a free-form map, nothing here checks that an identifying key is
     * present. A missing key is simply absent from the URL, and the server's reply, or an error
     * emitted through the Observable, decides the outcome.
     */
    @GET("api/supply/detail")
    fun supplyDetail(@QueryMap params: Map<String, Any>): Observable<HttpResult<Hot>>

    //需求分类列表
    @GET("api/demand/lists")
    fun demandCategoryLists(@QueryMap params: Map<String, Any>): Observable<HttpResult<DemandSupplyMyList>>

    //需求列表页
    @GET("api/demand/my")
    fun demandMyLists(@Query("page") page: Int): Observable<HttpResult<DemandSupplyMyList>>

    //供应列表页
    @GET("api/supply/my")
    fun supplyMyLists(@Query("page") page: Int): Observable<HttpResult<DemandSupplyMyList>>

    //需求详情
    @GET("api/demand/detail")
    fun demandDetail(@QueryMap params: Map<String, Any>): Observable<HttpResult<Hot>>

    //拓客 级别
    @GET("api/expand/add")
    fun getRanking(): Observable<HttpResult<RankingBean>>

    //拓客 级别 意向
    @FormUrlEncoded
    @POST("api/expand/add")
    fun postRanking(@FieldMap params: Map<String, Any>): Observable<HttpResult<Boolean>>


    //行业分类
    @GET("api/expand/category")
    fun getBusinessCategory(): Observable<HttpResult<List<BusinessCategoryBean>>>

    //拓客 基础拓客
    @GET("api/expand/rank")
    fun getExpandRankNormal(@QueryMap params: Map<String, Any>): Observable<HttpResult<CityTookenNormalListBean>>

    //拓客 排行顶部
    @GET("api/expand/rank")
    fun getExpandRankTop(@QueryMap params: Map<String, Any>): Observable<HttpResult<List<CityTookenTopListBean>>>

    //拓客 精准拓客
    @GET("api/expand/accurate")
    fun getExpandAccurate(@QueryMap params: Map<String, Any>): Observable<HttpResult<BusinessTalkListBean>>

    //客服
    @GET("api/index/customer")
    fun getIndexCustomer(): Observable<HttpResult<ContactUsBean>>

    //会员中心
    @GET("api/center/index")
    fun personalCenter(): Observable<HttpResult<MineBean>>

    //公告说明
    @GET("api/index/notice")
    fun getNoteTemplaExplain(@QueryMap params: Map<String, Any>): Observable<HttpResult<NoteTemplaExplainBean>>

    //是否是会员
    @GET("api/index/isVip")
    fun getIsVip(): Observable<HttpResult<VipBean>>

    //新建模板
    @FormUrlEncoded
    @POST("api/message/addTemplate")
    fun postAddTemplate(@FieldMap params: Map<String, Any>): Observable<HttpResult<Boolean>>

    //编辑模板
    @FormUrlEncoded
    @POST("api/message/editTemplate")
    fun postEditTemplate(@FieldMap params: Map<String, Any>): Observable<HttpResult<Boolean>>

    //群发助手首页
    @GET("api/message/index")
    fun getMessageIndex(): Observable<HttpResult<GroupHelperHomeBean>>

    //团队首页
    @GET("api/team/index")
    fun getTeamIndex(): Observable<HttpResult<InvitedRecordTopBean>>

    //邀请记录
    @GET("api/team/sub")
    fun getTeamListIndex(@QueryMap params: Map<String, Any>): Observable<HttpResult<InvitedRecordListBean>>

    //邀请图片
    @GET("api/team/invite")
    fun getTeamInvite(): Observable<HttpResult<InvitePicturBean>>

    //信息模板列表
    @GET("api/message/template")
    fun getMessageTemplateList(@QueryMap params: Map<String, Any>): Observable<HttpResult<MessageTemplateListBean>>

    //增加信息发送次数
    @FormUrlEncoded
    @POST("api/message/send")
    fun getSendMsgTemplate(@FieldMap params: Map<String, Any>): Observable<HttpResult<Boolean>>

    //增加信息发送次数
    @FormUrlEncoded
    @POST("api/message/send")
    fun getSendMsgTemplate2(@FieldMap params: Map<String, Any>): Observable<HttpResult<Boolean>>

    //删除模板
    @FormUrlEncoded
    @POST("api/message/deleteTemplate")
    fun getDeleteTemplate(@FieldMap params: Map<String, Any>): Observable<HttpResult<Boolean>>

    //拓客用户列表
    @GET("api/expand/userList")
    fun getExpandUserLis(@QueryMap params: Map<String, Any>): Observable<HttpResult<ExpandUserListBean>>

    //拓客用户
    @GET("api/expand/user")
    fun getExpandUser(): Observable<HttpResult<ExpandUserBean>>

    //我的锁客
    @GET("api/lockCustomer/my")
    fun getLockCustomerMy(): Observable<HttpResult<List<LockCustomerMyBean>>>

    //锁客数据
    @GET("api/lockCustomer/data")
    fun getLockCustomerList(@QueryMap params: Map<String, Any>): Observable<HttpResult<LockCustomerBean>>

    //我的锁客 查看
    @GET("api/lockCustomer/myView")
    fun getLockCustomerMyView(@QueryMap params: Map<String, Any>): Observable<HttpResult<LockCustomerMyView>>

    //区域锁客 首页
    @GET("api/lockCustomer/index")
    fun getLockCustomerIndex(): Observable<HttpResult<LockCustomerIndexBean>>

    //区域锁客 分享
    @GET("api/lockCustomer/share")
    fun getLockShare(@QueryMap params: Map<String, Any>): Observable<HttpResult<LockShareBean>>

    //学院文章
    @GET("api/school/article")
    fun getSchoolArticle(@QueryMap params: Map<String, Any>): Observable<HttpResult<WebViewBean>>

    //学院首页
    @GET("api/school/index")
    fun getSchoolListIndex(@QueryMap params: Map<String, Any>): Observable<HttpResult<SchoolListIndexBean>>

    //学院分类
    @GET("api/school/category")
    fun getSchoolCategory(): Observable<HttpResult<List<SchoolCategoryBean>>>

    //学院朋友圈
    @GET("api/school/friends")
    fun getSchoolFriends(@QueryMap params: Map<String, Any>): Observable<HttpResult<SchoolCircleBean>>

    //获取我的商城申请状态
    @GET("api/mall/apply")
    fun getMallApply(): Observable<HttpResult<ShopApplyStatusBean>>

    //提交商城申请
    @FormUrlEncoded
    @POST("api/mall/apply")
    fun postMallApply(@FieldMap params: Map<String, Any>): Observable<HttpResult<Boolean>>

    //商城确认
    @FormUrlEncoded
    @POST("api/mall/confirm")
    fun postMallConfirm(@FieldMap params: Map<String, Any>): Observable<HttpResult<Boolean>>

    //店铺简单信息
    @GET("api/mall/storeInfo")
    fun getStoreSimpleInfo(@Query("store_id") store_id: String): Observable<HttpResult<StoreSimpleInfoBean>>

    //商城商品分类
    @GET("api/mall/category")
    fun getMallCategory(): Observable<HttpResult<List<MallCategoryBean>>>

    //简介
    @GET("api/school/introduce")
    fun getSchoolIntroduce(@QueryMap params: Map<String, Any>): Observable<HttpResult<WebViewBean>>

    //商城发货
    @FormUrlEncoded
    @POST("api/mall/shipped")
    fun postMallShipped(@FieldMap params: Map<String, Any>): Observable<HttpResult<Boolean>>

    //商城首页
    @GET("api/mall/index")
    fun getMallIndex(): Observable<HttpResult<MallIndexBean>>

    //商城商品列表
    @GET("api/mall/goods")
    fun getMallGoodsList(@QueryMap params: Map<String, Any>): Observable<HttpResult<StoreGoodsListBean>>

    //视频分类
    @GET("api/video/category")
    fun getVideoCategoryList(): Observable<HttpResult<List<VideoCategoryListBean>>>

    //商城商品详情
    @GET("api/mall/detail")
    fun getMallDetail(@Query("goods_id") goods_id: Int): Observable<HttpResult<StoreGoodsDetailsBean>>

    //店铺的商品列表
    @GET("api/mall/storeGoods")
    fun getMallStoreGoodsList(@QueryMap params: Map<String, Any>): Observable<HttpResult<MineStoreGoodsListBean>>

    //我的商品列表
    @GET("api/myGoods/index")
    fun getMyGoodsList(@Query("page") page: Int): Observable<HttpResult<MineStoreGoodsListBean>>

    //我的商品添加
    @FormUrlEncoded
    @POST("api/myGoods/add")
    fun addMyGoods(@FieldMap params: Map<String, Any>): Observable<HttpResult<Boolean>>

    //我的商品更新
    @FormUrlEncoded
    @POST("api/myGoods/edit")
    fun editMyGoods(@FieldMap params: Map<String, Any>): Observable<HttpResult<Boolean>>

    //我的商品删除
    @FormUrlEncoded
    @POST("api/myGoods/delete")
    fun deleteMyGoods(@FieldMap params: Map<String, Any>): Observable<HttpResult<Boolean>>


    //店铺的商品订单
    @GET("api/mall/storeOrder")
    fun getMallStoreOrder(@QueryMap params: Map<String, Any>): Observable<HttpResult<MallStoreOrderBean>>

    //客户下单
    @FormUrlEncoded
    @POST("api/mall/order")
    fun postMallOrder(@FieldMap params: Map<String, Any>): Observable<HttpResult<Boolean>>

    //客户订单
    @GET("api/mall/userOrder")
    fun getMallUserOrder(@QueryMap params: Map<String, Any>): Observable<HttpResult<MallStoreOrderBean>>

    //消息通知
    @GET("api/notice/index")
    fun getMsgIndex(@QueryMap params: Map<String, Any>): Observable<HttpResult<MessageInfoBean>>

    //视频广场
    @GET("api/video/index")
    fun getVideoList(@QueryMap params: Map<String, Any>): Observable<HttpResult<VideoList>>

    //视频点赞
    @FormUrlEncoded
    @POST("api/video/digg")
    fun getVideoDigg(@FieldMap params: Map<String, Any>): Observable<HttpResult<Boolean>>

    //公司详情
    @GET("api/company/detail")
    fun getCompanyDetail(@Query("company_id") company_id: String): Observable<HttpResult<CloudCheckDeatilsBean>>


    //上传图片
    @Multipart
    @POST("api/uploader/index")
    fun uploader(
        @PartMap map: Map<String, RequestBody>,
        @Part file: MultipartBody.Part
    ): Observable<HttpResult<UploadImagesBean>>

    //上传配置
    @GET("api/uploader/index")
    fun uploader(@Query("type") type: String): Observable<HttpResult<UpLoadImageBean>>

    //添加收货地址
    @FormUrlEncoded
    @POST("api/address/add")
    fun addAddress(@FieldMap params: Map<String, Any>): Observable<HttpResult<Boolean>>

    //收货地址列表
    @GET("api/address/index")
    fun addressList(): Observable<HttpResult<List<AddressListBean>>>

    //编辑收货地址
    @FormUrlEncoded
    @POST("api/address/edit")
    fun editAddress(@FieldMap params: Map<String, Any>): Observable<HttpResult<Boolean>>

    //删除收货地址
    @FormUrlEncoded
    @POST("api/address/delete")
    fun deleteAddress(@FieldMap params: Map<String, Any>): Observable<HttpResult<Boolean>>

}
