/*
 * Gives the home screens one place to request server data. Each method takes its arguments, hands
 * them unchanged to the method of the same name on the object returned by
 * RetrofitManager.getService(), and returns that method's Observable of HttpResult. Nothing here
 * is transformed, cached or validated, so the service's signatures decide the request shape and
 * the bean each reply is parsed into. Threading, subscribing and error handling are left to
 * whoever receives the Observable. The methods are independent of one another, so any order
 * between calls must be kept by the caller.
 */
package com.obtalix.easytuoke.home.model

import com.gartetix.lib_base.bean.BusinessCategoryBean
import com.gartetix.lib_base.bean.BusinessTalkListBean
import com.gartetix.lib_base.bean.CheckVersionBean
import com.gartetix.lib_base.bean.CityTookenNormalListBean
import com.gartetix.lib_base.bean.CityTookenTopListBean
import com.gartetix.lib_base.bean.CloudCheckDeatilsBean
import com.gartetix.lib_base.bean.CompanyIndexBean
import com.gartetix.lib_base.bean.DouYinBean
import com.gartetix.lib_base.bean.ExpandUserBean
import com.gartetix.lib_base.bean.ExpandUserListBean
import com.gartetix.lib_base.bean.GroupHelperHomeBean
import com.gartetix.lib_base.bean.HomeBean
import com.gartetix.lib_base.bean.HttpResult
import com.gartetix.lib_base.bean.HuiCongBean
import com.gartetix.lib_base.bean.InjectCollectBean
import com.gartetix.lib_base.bean.LockCustomerBean
import com.gartetix.lib_base.bean.LockCustomerIndexBean
import com.gartetix.lib_base.bean.LockCustomerMyBean
import com.gartetix.lib_base.bean.LockCustomerMyView
import com.gartetix.lib_base.bean.LockShareBean
import com.gartetix.lib_base.bean.MessageTemplateListBean
import com.gartetix.lib_base.bean.MoreConditionBean
import com.gartetix.lib_base.bean.NetWorkBean
import com.gartetix.lib_base.bean.NewCompanySearchBean
import com.gartetix.lib_base.bean.NoteTemplaExplainBean
import com.gartetix.lib_base.bean.RankingBean
import com.gartetix.lib_base.bean.SchoolCategoryBean
import com.gartetix.lib_base.bean.SchoolCircleBean
import com.gartetix.lib_base.bean.SchoolListIndexBean
import com.gartetix.lib_base.bean.SourceRegulateBean
import com.gartetix.lib_base.bean.UpLoadImageBean
import com.gartetix.lib_base.bean.UploadImagesBean
import com.gartetix.lib_base.bean.VideoCategoryListBean
import com.gartetix.lib_base.bean.VideoList
import com.gartetix.lib_base.bean.VipBean
import com.gartetix.lib_base.bean.WebViewBean
import com.gartetix.lib_base.net.RetrofitManager
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Has no fields and keeps no state between calls, so sharing one instance behaves the same as
 * making a new one for each use.
 */
class HomeModel {

    /**
     * 首页
     */
    fun homePage(): Observable<HttpResult<HomeBean>> {
        // The service is fetched from RetrofitManager again on every call rather than stored in
        // the model, so each request uses whatever getService() returns at that moment.
        return RetrofitManager.getService().homePage()
    }

    /**
     * 检查版本
     */
    fun getCheckVersion(version: String): Observable<HttpResult<CheckVersionBean>> {
        // The version string is forwarded exactly as given; any formatting must be done by the
        // caller.
        return RetrofitManager.getService().getCheckVersion(version)
    }

    /**
     *  视频分类
     */
    fun getVideoCategoryList(): Observable<HttpResult<List<VideoCategoryListBean>>> {
        // Returns a list of categories inside HttpResult, while getVideoList below returns a
        // single VideoList object chosen through params.
        return RetrofitManager.getService().getVideoCategoryList()
    }

    /**
     * 视频点赞
     */
    fun getVideoDigg(params: Map<String, Any>): Observable<HttpResult<Boolean>> {
        // Only a Boolean comes back, so the caller learns whether the request succeeded but gets
        // no updated video data from this call.
        return RetrofitManager.getService().getVideoDigg(params)
    }

    /**
     * 视频列表
     */
    fun getVideoList(params: Map<String, Any>): Observable<HttpResult<VideoList>> {
        // params is passed through untouched, so paging or filter keys must already be in the map
        // when it arrives.
        return RetrofitManager.getService().getVideoList(params)
    }

    /**
     * 锁客宝——锁客列表
     */
    fun getLockCustomerList(params: Map<String, Any>): Observable<HttpResult<LockCustomerBean>> {
        // The keys in params must match what the service method expects, because this model adds
        // no defaults.
        return RetrofitManager.getService().getLockCustomerList(params)
    }

    /**
     * 锁客宝
     */
    fun getLockCustomerIndex(): Observable<HttpResult<LockCustomerIndexBean>> {
        // Takes no arguments, so nothing in this model narrows the request.
        return RetrofitManager.getService().getLockCustomerIndex()
    }

    /**
     * 锁客宝——我的锁客
     */
    fun getLockCustomerMy(): Observable<HttpResult<List<LockCustomerMyBean>>> {
        // Returns a list of LockCustomerMyBean, while getLockCustomerMyView below fetches a single
        // LockCustomerMyView selected through params.
        return RetrofitManager.getService().getLockCustomerMy()
    }

    /**
     * 锁客宝——查看
     */
    fun getLockCustomerMyView(params: Map<String, Any>): Observable<HttpResult<LockCustomerMyView>> {
        return RetrofitManager.getService().getLockCustomerMyView(params)
    }

    /**
     * 加入排名
     */
    fun postRanking(params: Map<String, Any>): Observable<HttpResult<Boolean>> {
        // Only a Boolean comes back; within this model the ranking itself can only be read by
        // calling getRanking afterwards.
        return RetrofitManager.getService().postRanking(params)
    }

    /**
     * 大排名
     */
    fun getRanking(): Observable<HttpResult<RankingBean>> {
        return RetrofitManager.getService().getRanking()
    }

    /**
     * 上传签名
     */
    fun uploader(type: String): Observable<HttpResult<UpLoadImageBean>> {
        // One of two uploader overloads. This one sends only the type string, includes no file
        // part, and parses the reply as UpLoadImageBean.
        return RetrofitManager.getService().uploader(type)
    }

    /**
     * 上传图片
     */
    fun uploader(
        map: Map<String, RequestBody>,
        file: MultipartBody.Part
    ): Observable<HttpResult<UploadImagesBean>> {
        // The multipart overload: map supplies the text parts as RequestBody values and file is
        // the single file part. Both are forwarded unchanged, and the reply is parsed as
        // UploadImagesBean rather than UpLoadImageBean.
        return RetrofitManager.getService().uploader(map, file)
    }

    /**
     * 领域扩充-锁客宝——排名扩充锁客宝
     */
    fun getExpandRankTop(params: Map<String, Any>): Observable<HttpResult<List<CityTookenTopListBean>>> {
        // Shares its doc comment with getExpandRankNormal, but the two replies differ. This call
        // returns a list of CityTookenTopListBean, while that one returns a single
        // CityTookenNormalListBean, so a screen showing both must subscribe to each.
        return RetrofitManager.getService().getExpandRankTop(params)
    }

    /**
     * 领域扩充-锁客宝——排名扩充锁客宝
     */
    fun getExpandRankNormal(params: Map<String, Any>): Observable<HttpResult<CityTookenNormalListBean>> {
        return RetrofitManager.getService().getExpandRankNormal(params)
    }

    /**
     * 获取学校分类列表
     */
    fun getSchoolCategory(): Observable<HttpResult<List<SchoolCategoryBean>>> {
        return RetrofitManager.getService().getSchoolCategory()
    }

    /**
     * 获取帖子列表
     */
    fun getSchoolListIndex(params: Map<String, Any>): Observable<HttpResult<SchoolListIndexBean>> {
        return RetrofitManager.getService().getSchoolListIndex(params)
    }

    /**
     * 转发加好友
     */
    fun getSchoolFriends(params: Map<String, Any>): Observable<HttpResult<SchoolCircleBean>> {
        return RetrofitManager.getService().getSchoolFriends(params)
    }

    /**
     * 云查
     */
    fun getCompanyIndex(): Observable<HttpResult<CompanyIndexBean>> {
        // Takes no arguments; filtered results come from getCompanySearch with params instead.
        return RetrofitManager.getService().getCompanyIndex()
    }

    /**
     * 云查-查询结果
     */
    fun getCompanySearch(params: Map<String, Any>): Observable<HttpResult<NewCompanySearchBean>> {
        return RetrofitManager.getService().getCompanySearch(params)
    }

    /**
     * 云查-查询结果-行业类型
     */
    fun getBusinessCategory(): Observable<HttpResult<List<BusinessCategoryBean>>> {
        return RetrofitManager.getService().getBusinessCategory()
    }

    /**
     * 精准扩充
     */
    fun getExpandAccurate(params: Map<String, Any>): Observable<HttpResult<BusinessTalkListBean>> {
        return RetrofitManager.getService().getExpandAccurate(params)
    }

    /**
     * 扩充搜索网络
     */
    fun getNetworkList(): Observable<HttpResult<List<NetWorkBean>>> {
        // Shares its doc comment with getNetworkWscApp, but this call takes no arguments and
        // returns a list of NetWorkBean. That one takes params and returns a HuiCongBean.
        return RetrofitManager.getService().getNetworkList()
    }

    /**
     * 扩充搜索网络
     */
    fun getNetworkWscApp(params: Map<String, Any>): Observable<HttpResult<HuiCongBean>> {
        return RetrofitManager.getService().getNetworkWscApp(params)
    }

    /**
     * 获取脚本
     */
    fun getScript(type: String): Observable<HttpResult<InjectCollectBean>> {
        // The type string is the only input, and the reply is parsed into InjectCollectBean.
        return RetrofitManager.getService().getScript(type)
    }

    /**
     * 判断身边微信
     */
    fun getNebrbyMobile(params: Map<String, Any>): Observable<HttpResult<List<String>>> {
        // The reply is a plain list of strings inside HttpResult, with no bean wrapping each
        // entry.
        return RetrofitManager.getService().getNebrbyMobile(params)
    }

    /**
     * 云查-公司详情
     */
    fun getCompanyDetail(company_id: String): Observable<HttpResult<CloudCheckDeatilsBean>> {
        // company_id is passed by position, so its name here has no effect on the request.
        return RetrofitManager.getService().getCompanyDetail(company_id)
    }

    /**
     * 获取扩充用户
     */
    fun getExpandUser(): Observable<HttpResult<ExpandUserBean>> {
        return RetrofitManager.getService().getExpandUser()
    }

    /**
     * 获取扩充用户列表
     */
    fun getExpandUserLis(params: Map<String, Any>): Observable<HttpResult<ExpandUserListBean>> {
        // The service method has the same name, getExpandUserLis, so renaming it on the service
        // also means renaming this call.
        return RetrofitManager.getService().getExpandUserLis(params)
    }

    /**
     * 数据报备-新增
     */
    fun postSearchAdd(params: Map<String, Any>): Observable<HttpResult<Boolean>> {
        return RetrofitManager.getService().postSearchAdd(params)
    }

    /**
     * 数据报备(检测是否重复)
     */
    fun getSearchSourceRegulate(params: Map<String, Any>): Observable<HttpResult<SourceRegulateBean>> {
        return RetrofitManager.getService().getSearchSourceRegulate(params)
    }

    /**
     * 数据报备(重复详细信息)
     */
    fun getSearchSourceRegulateDetail(params: Map<String, Any>): Observable<HttpResult<List<List<String>>>> {
        // The reply is a list of string lists with no bean describing each inner list, so the
        // meaning of positions inside it is left to the caller.
        return RetrofitManager.getService().getSearchSourceRegulateDetail(params)
    }

    /**
     * 数据报备（继续提交）
     */
    fun postSearchUpdate(params: Map<String, Any>): Observable<HttpResult<Boolean>> {
        return RetrofitManager.getService().postSearchUpdate(params)
    }

    /**
     * 批量删除
     */
    fun getBatchDelete(): Observable<HttpResult<Boolean>> {
        // Unlike getSearchDelete below, no params are sent from this model.
        return RetrofitManager.getService().getBatchDelete()
    }

    /**
     * 数据报备-删除
     */
    fun getSearchDelete(params: Map<String, Any>): Observable<HttpResult<Boolean>> {
        return RetrofitManager.getService().getSearchDelete(params)
    }

    /**
     * 求助圈
     */
    fun getSchoolArticle(params: Map<String, Any>): Observable<HttpResult<WebViewBean>> {
        // getSchoolArticle and getSchoolIntroduce both take params and parse their replies into
        // the same WebViewBean type.
        return RetrofitManager.getService().getSchoolArticle(params)
    }

    /**
     * 介绍
     */
    fun getSchoolIntroduce(params: Map<String, Any>): Observable<HttpResult<WebViewBean>> {
        return RetrofitManager.getService().getSchoolIntroduce(params)
    }

    /**
     * 抖音首页
     */
    fun getDouYinIndex(): Observable<HttpResult<List<DouYinBean>>> {
        // Takes no arguments and returns a list of DouYinBean.
        return RetrofitManager.getService().getDouYinIndex()
    }

    /**
     * 锁客分享弹窗
     */
    fun getLockShare(params: Map<String, Any>): Observable<HttpResult<LockShareBean>> {
        // Returns a LockShareBean, while the companion call getShareSuccess returns only a
        // Boolean.
        return RetrofitManager.getService().getLockShare(params)
    }

    /**
     * 分享成功
     */
    fun getShareSuccess(params: Map<String, Any>): Observable<HttpResult<Boolean>> {
        return RetrofitManager.getService().getShareSuccess(params)
    }

    /**
     * 文案/群助手表情加体验字号
     */
    fun getNoteTemplaExplain(params: Map<String, Any>): Observable<HttpResult<NoteTemplaExplainBean>> {
        return RetrofitManager.getService().getNoteTemplaExplain(params)
    }

    /**
     * 文案助手-打开微信好友群
     */
    fun getMessageIndex(): Observable<HttpResult<GroupHelperHomeBean>> {
        return RetrofitManager.getService().getMessageIndex()
    }

    /**
     * 文案助手-添加
     */
    fun postAddTemplate(params: Map<String, Any>): Observable<HttpResult<Boolean>> {
        // Adding and editing a template both post params and return a Boolean. With no separate id
        // argument, anything that picks the template must be carried inside params.
        return RetrofitManager.getService().postAddTemplate(params)
    }

    /**
     * 文案助手-编辑
     */
    fun postEditTemplate(params: Map<String, Any>): Observable<HttpResult<Boolean>> {
        return RetrofitManager.getService().postEditTemplate(params)
    }

    /**
     *文案助手文案列表
     */
    fun getMessageTemplateList(params: Map<String, Any>): Observable<HttpResult<MessageTemplateListBean>> {
        return RetrofitManager.getService().getMessageTemplateList(params)
    }

    /**
     * 文案助手文案删除
     */
    fun getDeleteTemplate(params: Map<String, Any>): Observable<HttpResult<Boolean>> {
        // Deleting a template also carries everything it needs inside params and reports only a
        // Boolean.
        return RetrofitManager.getService().getDeleteTemplate(params)
    }

    /**
     * 文案助手文案点击切换
     */
    fun getSendMsgTemplate(params: Map<String, Any>): Observable<HttpResult<Boolean>> {
        // Shares its doc comment with getSendMsgTemplate2, but each calls its own service method.
        // Both take params and return a Boolean, so the caller decides which one to use.
        return RetrofitManager.getService().getSendMsgTemplate(params)
    }

    /**
     * 文案助手文案点击切换
     */
    fun getSendMsgTemplate2(params: Map<String, Any>): Observable<HttpResult<Boolean>> {
        return RetrofitManager.getService().getSendMsgTemplate2(params)
    }

    /**
     * 获取是否vip
     */
    fun getIsVip(): Observable<HttpResult<VipBean>> {
        // Takes no arguments; the VIP status comes back inside HttpResult as a VipBean.
        return RetrofitManager.getService().getIsVip()
    }

    /**
     * 获取抖音详情
     */
    fun getDouyinDetail(params: Map<String, Any>): Observable<HttpResult<String>> {
        // The payload is a raw String rather than a bean, so any parsing of it happens in the
        // caller.
        return RetrofitManager.getService().getDouyinDetail(params)
    }

    /**
     * 获取更多搜索条件
     */
    fun getMoreCondition(): Observable<HttpResult<MoreConditionBean>> {
        // Takes no arguments and parses the reply into MoreConditionBean.
        return RetrofitManager.getService().getMoreCondition()
    }

}
