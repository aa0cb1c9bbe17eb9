/*
 * Shows the user's personal center and routes taps to other screens. getCenterIndex takes a
 * MineBean and fills the two tool grids, the three counters, the avatar, the nickname, the VIP row
 * and two image banners, and writes several values to the SPUtils-backed properties. Data is
 * requested through presenter.personalCenter() on first lazy load, on pull-to-refresh and on each
 * PersonalSuccessEvent. A SkipPageEvent of type 1 or 2 stores the type and calls
 * presenter.getMallApply(), and getMallApply then picks a shop screen from that type and the auth
 * status. A type 3 event uses the last loaded mineBean to choose between prompting for a business
 * card and sharing it.
 */
package com.obtalix.easytuoke.mine

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import cn.bingoogolapple.bgabanner.BGABanner
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.BaseMvpFragment
import com.gartetix.lib_base.bean.MineBean
import com.gartetix.lib_base.bean.ShopApplyStatusBean
import com.gartetix.lib_base.event.PersonalSuccessEvent
import com.gartetix.lib_base.event.SkipPageEvent
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.SPUtils
import com.gartetix.lib_base.utils.singleClick
import com.obtalix.easytuoke.ActivityUtil
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.mine.adapter.MineSystemToolsAdapter
import com.obtalix.easytuoke.mine.adapter.MineToolsAdapter
import com.obtalix.easytuoke.mine.contact.ContactUsActivity
import com.obtalix.easytuoke.mine.mcard.MineCompileMcardActivity
import com.obtalix.easytuoke.mine.mcard.MineShareMCardActivity
import com.obtalix.easytuoke.mine.msg.MsgTypeActivity
import com.obtalix.easytuoke.mine.openStore.MineOpenShopActivity
import com.obtalix.easytuoke.mine.openStore.MineOpenShopAuditActivity
import com.obtalix.easytuoke.mine.presenter.MinePresenter
import com.obtalix.easytuoke.mine.setting.PersonalActivity
import com.obtalix.easytuoke.mine.store.MineStoreActivity
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.fragment_mine.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineFragment : BaseMvpFragment<MinePresenter>() {
    companion object {
        fun getInstance(): MineFragment {
            return MineFragment()
        }
    }

    /**
     * Last non-empty result passed to getCenterIndex. It stays null until then, so a type 3
     * SkipPageEvent does nothing before the first load.
     */
    private var mineBean: MineBean? = null
    /**
     * Set from a type 1 or 2 SkipPageEvent and read by getMallApply. At its initial 0 neither
     * branch there matches.
     */
    private var type = 0
    private val mineToolsAdapter = MineToolsAdapter()
    private val mineSystemToolsAdapter = MineSystemToolsAdapter()
    private var shopApplyStatus = -1

    /**
     * Saved from result.action on the type 1 path that opens the shop form, and reused by the type
     * 2 path. It stays "" if the type 1 path has not run.
     */
    private var action :String = ""

    /**
     * Tip lists hold one empty string per banner item, so setData gets a tips list the same length
     * as its models.
     */
    private val bannerTipListC: MutableList<String> = mutableListOf()
    private val bannerTipListB: MutableList<String> = mutableListOf()
    /**
     * Lazy, so activity is read on first use in initView, after the fragment is attached, rather
     * than at construction. It uses four columns.
     */
    private val gridLayoutManager: GridLayoutManager by lazy {
        GridLayoutManager(activity, 4)
    }
    private val gridLayoutManagerSystem: GridLayoutManager by lazy {
        GridLayoutManager(activity, 4)
    }
    /**
     * Each property is delegated to SPUtils under its key with the given default. getCenterIndex
     * writes portrait, nickname, openCard and openVIP, and reads showHide.
     */
    var openCard: Int by SPUtils("openCard", -1)
    var openVIP: Int by SPUtils("openVIP", 0)
    var portrait: String by SPUtils("portrait", "")
    var nickname: String by SPUtils("nickname", "")
    var showHide: Int by SPUtils("showHide", 0)

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun getP(): MinePresenter {
        return MinePresenter().apply { setView(this@MineFragment) }
    }

    /**
     * 获取SmartRefreshTransformer
     * @return SmartRefreshTransformer
     */
    override fun <VT> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(smartRefresh)
    }

    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        // The personal center is a single page, so only pull-to-refresh is enabled.
        smartRefresh.setEnableLoadMore(false)
        toolsRv.layoutManager = gridLayoutManager
        toolsRv.adapter = mineToolsAdapter
        systemRv.layoutManager = gridLayoutManagerSystem
        systemRv.adapter = mineSystemToolsAdapter
    }

    /**
     * Sends the first personalCenter request; refresh and PersonalSuccessEvent send the later
     * ones.
     */
    override fun onLazyLoadOnce() {
        presenter.personalCenter()
    }


    override fun addListener() {
        smartRefresh.setOnRefreshListener { presenter.personalCenter() }
        rxTitle.setRightIconOnClickListener { startActivity(MsgTypeActivity::class.java) }
        mineIcon.singleClick {
            startActivity(PersonalActivity::class.java)
        }
        mineNickNameLine.singleClick {
            startActivity(PersonalActivity::class.java)
        }
        vipLayout.singleClick {
            startActivity(ContactUsActivity::class.java)
        }
        // Grid taps pass the item's module, mdata and text to ActivityUtil. The cast requires the
        // host activity to be a BaseActivity.
        mineToolsAdapter.setOnItemClickListener { _, _, position ->
            val item = mineToolsAdapter.data[position] as MineBean.Tool.Data
            val activityUtil = ActivityUtil
            activityUtil.startActivity(
                activity as BaseActivity,
                item.module,
                item.mdata,
                item.text
            )
        }
        mineSystemToolsAdapter.setOnItemClickListener { _, _, position ->
            val item = mineSystemToolsAdapter.data[position] as MineBean.System.Data
            val activityUtil = ActivityUtil
            activityUtil.startActivity(
                activity as BaseActivity,
                item.module,
                item.mdata,
                item.text
            )
        }
    }

    /**
     * 个人中心带回
     */
    fun getCenterIndex(data: MineBean) {
        // Runs before the emptiness check, so the refresh indicator stops even when no data is
        // shown.
        smartRefresh.finishRefresh()

        if (ObjectUtils.isNotEmpty(data)) {
            mineBean = data
            mineToolsAdapter.setList(data.tool.data)
            if (showHide == 1) { //隐藏软件教程

                // Casting to MutableList removes entries from data.system.data itself, so mineBean
                // loses them too. The iterator's remove avoids a concurrent modification error.
                // Example: [A, 软件教程, B] becomes [A, B].
                val iterator = (data.system.data as MutableList).iterator()
                while (iterator.hasNext()) {
                    val nextData = iterator.next()
                    if (nextData.text == "软件教程") {
                        iterator.remove()
                    }
                }
            }
            mineSystemToolsAdapter.setList(data.system.data)

            // Each counter shows its value in one view and its label in the other.
            gatherNumberTv.text = data.collect.value
            gatherNumber.text = data.collect.text

            searchNumberTv.text = data.search.value
            searchNumber.text = data.search.text

            checkNumberTv.text = data.company.value
            checkNumber.text = data.company.text

            // An empty logo leaves the avatar view and the stored portrait at their previous
            // values.
            if (ObjectUtils.isNotEmpty(data.logo)) {
                GlideUtil.load(activity, data.logo, mineIcon)
                portrait = data.logo
            }
            // An empty nickname is replaced by a placeholder, both on screen and in the stored
            // value.
            if (ObjectUtils.isNotEmpty(data.nickname)) {
                mineNickName.text = data.nickname
                nickname = data.nickname
            } else {
                mineNickName.text = "未设置昵称"
                nickname = "未设置昵称"
            }
            minePhone.text = data.mobile
            openCard = data.visiting_card
            openVIP = data.vip.has

            // A vip.has of 0 shows the open-now label and hides the icon. Any other value shows
            // the opened label and loads vip.icon.
            if (data.vip.has == 0) {
                openVip.text = "立即开通"
                mineVipIv.visibility = View.GONE
            } else {
                openVip.text = "已开通"
                mineVipIv.visibility = View.VISIBLE
                GlideUtil.load(activity, data.vip.icon, mineVipIv)
            }

            if (data.bottom.isNotEmpty()) {
                bannerTipListB.clear()
                for (notice in data.bottom) {
                    bannerTipListB.add("")
                }
                mineOpenAdmin.visibility = View.VISIBLE
                // Autoplay runs only with more than one item. One bottom item stays still, and an
                // empty list hides the banner.
                mineOpenAdmin.setAutoPlayAble(data.bottom.size > 1)
                mineOpenAdmin.setData(data.bottom, bannerTipListB)
                // Items that are not a MineBean.Bottom get no image and no click. A click opens
                // the item's module with the title "详情".
                mineOpenAdmin.setAdapter { itemBanner: BGABanner, itemView: View, model: Any, position: Int ->
                    if (model is MineBean.Bottom) {//如果数据类型正确
                        GlideUtil.load(
                            activity,
                            model.images,
                            itemBanner.getItemImageView(position)
                        )
                        //设置Banner点击事件
                        itemView.setOnClickListener {
                            val activityUtil = ActivityUtil
                            activityUtil.startActivity(
                                activity as BaseActivity,
                                model.module,
                                model.mdata,
                                "详情"
                            )
                        }
                    }
                }
            } else {
                mineOpenAdmin.visibility = View.GONE
            }

            // Same handling as the bottom banner, applied to the capsule list on mineOpenMember.
            if (data.capsule.isNotEmpty()) {
                bannerTipListC.clear()
                for (notice in data.capsule) {
                    bannerTipListC.add("")
                }
                mineOpenMember.visibility = View.VISIBLE
                mineOpenMember.setAutoPlayAble(data.capsule.size > 1)
                mineOpenMember.setData(data.capsule, bannerTipListC)
                mineOpenMember.setAdapter { itemBanner: BGABanner, itemView: View, model: Any, position: Int ->
                    if (model is MineBean.Capsule) {//如果数据类型正确
                        GlideUtil.load(
                            activity,
                            model.images,
                            itemBanner.getItemImageView(position)
                        )
                        //设置Banner点击事件
                        itemView.setOnClickListener {
                            val activityUtil = ActivityUtil
                            activityUtil.startActivity(
                                activity as BaseActivity,
                               model.module,
                                model.mdata,
                                "详情"
                            )
                        }
                    }
                }
            } else {
                mineOpenMember.visibility = View.GONE
            }
        }
    }


    fun getMallApply(result: ShopApplyStatusBean) {
        val auth = result.auth
        when (type) {
            // For type 1, a missing auth or an empty status opens the open-shop form with
            // result.action and saves that action for type 2. Any status opens the audit screen.
            1 -> {
                if (auth == null || ObjectUtils.isEmpty(auth.status)) {
                    val bundle = Bundle()
                    action = result.action
                    bundle.putString("data", result.action)
                    startActivity(MineOpenShopActivity::class.java, bundle)
                } else {
                    startActivity(MineOpenShopAuditActivity::class.java)
                }
            }
            // For type 2, "pass" opens the store, "wait" opens the audit screen, and an empty
            // status opens the form with the saved action. Any other status also goes to the audit
            // screen.
            2 -> {
                if (ObjectUtils.isNotEmpty(auth?.status) && ObjectUtils.equals(
                        auth?.status,
                        "pass"
                    )
                ) {
                    startActivity(MineStoreActivity::class.java)
                } else if (ObjectUtils.isNotEmpty(auth?.status) && ObjectUtils.equals(
                        auth?.status,
                        "wait"
                    )
                ) {
                    startActivity(MineOpenShopAuditActivity::class.java)
                } else if (ObjectUtils.isEmpty(auth?.status)) {
                    val bundle = Bundle()
                    bundle.putString("data", action)
                    startActivity(MineOpenShopActivity::class.java, bundle)
                } else {
                    startActivity(MineOpenShopAuditActivity::class.java)
                }
            }
        }
    }

    override fun initData() {
    }

    /**
     * Returning true has the base fragment handle EventBus registration for the two subscribers
     * below.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * A PersonalSuccessEvent reloads the personal center on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPersonalSuccess(event: PersonalSuccessEvent?) {
        presenter.personalCenter()
    }

    /**
     * This overloads the name above. EventBus delivers by parameter type, so only SkipPageEvent
     * reaches this method.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPersonalSuccess(eventPop: SkipPageEvent?) {
        if (eventPop != null) {
            if (eventPop.type == 1 || eventPop.type == 2) {
                // type has to be set before the request, because getMallApply reads it when the
                // result arrives.
                type = eventPop.type
                presenter.getMallApply()
            } else if (eventPop.type == 3) {
                mineBean?.let {
                    // A visiting_card of 0 shows a confirm dialog 100dp narrower than the screen.
                    // Confirming opens the card editor and cancelling does nothing. Any other
                    // value opens the share screen.
                    if (it.visiting_card == 0) {
                        XPopup.Builder(getContext())
                            .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(100f))
                            .isDestroyOnDismiss(true)
                            .asConfirm(
                                "提示", "请先去添加名片",
                                "取消", "确定",
                                OnConfirmListener {
                                    startActivity(MineCompileMcardActivity::class.java)
                                }, null, true
                            )
                            .show()
                    } else {
                        startActivity(MineShareMCardActivity::class.java)
                    }
                }
            }
        }
    }

}
