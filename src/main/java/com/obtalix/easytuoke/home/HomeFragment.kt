/*
 * Runs the app's home screen: on load it sends the installed version name to HomePresenter, and
 * the version-check reply triggers the home-page request and, when flagged, an update-download
 * dialog. The presenter then calls getHomeData, which fills three RecyclerView adapters, a notice
 * marquee, an image banner and five recommendation images, and keeps the whole HomeBean in
 * homeData. The click handlers set up in addListener read that stored homeData, so before the
 * first reply the index-guarded images do nothing. Pull-to-refresh re-requests only the home page.
 * The persisted showHide flag links the two replies, because the version check writes it and the
 * home-page handler reads it to drop one grid entry.
 */
package com.obtalix.easytuoke.home

import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.bgabanner.BGABanner
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.BaseMvpFragment
import com.gartetix.lib_base.bean.CheckVersionBean
import com.gartetix.lib_base.bean.HomeBean
import com.gartetix.lib_base.callback.HintListener
import com.gartetix.lib_base.event.PersonalSuccessEvent
import com.gartetix.lib_base.event.RefreshShareEvent
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.SPUtils
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.gartetix.lib_base.view.TextBannerView
import com.obtalix.easytuoke.ActivityUtil
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.UpDataProgressPopupWindow
import com.obtalix.easytuoke.UpDataVPopupWindow
import com.obtalix.easytuoke.home.adapter.HomeSchoolAdapter
import com.obtalix.easytuoke.home.adapter.HomeTopAdapter
import com.obtalix.easytuoke.home.adapter.SudoKuAdapter
import com.obtalix.easytuoke.home.cloudCheck.newSearch.NewCloudCheckSearchActivity
import com.obtalix.easytuoke.home.presenter.HomePresenter
import com.obtalix.easytuoke.mine.contact.ContactUsActivity
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.xuexiang.xupdate.XUpdate
import com.xuexiang.xupdate._XUpdate
import com.xuexiang.xupdate.service.OnFileDownloadListener
import io.reactivex.ObservableTransformer
import java.io.File
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * MVP view for HomePresenter: getP hands the presenter a reference back to this fragment, and the
 * presenter reports results through the public methods getHomeData, getCheckVersionSuccess and
 * getShareSuccess.
 */
class HomeFragment : BaseMvpFragment<HomePresenter>() {
    companion object {
        /**
         * Takes no arguments, so every instance starts with the same empty state and learns
         * everything from the presenter.
         */
        fun getInstance(): HomeFragment {
            return HomeFragment()
        }
    }


    /**
     * Delegated to SPUtils under the key "showHide" with default 0, so the value written by the
     * last version check is read back on later launches; getHomeData treats 1 as "hide the 抖音引流
     * grid entry".
     */
    var showHide: Int by SPUtils("showHide", 0)
    /**
     * Adapter for the top row of entries; its items are replaced wholesale by setList in
     * getHomeData.
     */
    private val homeTopAdapter = HomeTopAdapter()
    /**
     * Adapter for the centre grid, which may have one entry filtered out first depending on
     * showHide.
     */
    private val sudoKuAdapter = SudoKuAdapter()
    /**
     * Adapter for the vertical school list shown under homeSchoolTv.
     */
    private val homeSchoolAdapter = HomeSchoolAdapter()

    /**
     * Reused buffer of notice titles; setMarqueeListData clears it before refilling it, so old
     * notices never pile up across refreshes.
     */
    private var marqueeList: MutableList<String?> = arrayListOf()
    /**
     * Holds one empty tip per banner item, which keeps the tips list as long as the model list
     * passed to BGABanner.setData.
     */
    private var bannerTipList: MutableList<String?> = arrayListOf()
    /**
     * Starts as an empty HomeBean and is replaced by each home-page reply; the five recommendation
     * click handlers index into its recommend.data.left and right lists.
     */
    private var homeData = HomeBean()
    /**
     * Lazy because activity is only available once the fragment is attached; the first use happens
     * in initView, which gives the top row 4 columns and the centre grid 5.
     */
    private val gridLayoutManager5 by lazy {
        GridLayoutManager(
            activity,
            5
        )
    }
    private val gridLayoutManager4 by lazy {
        GridLayoutManager(
            activity,
            4
        )
    }

    /**
     * Also created on first use in initView; it lays out the school list vertically.
     */
    private val linearLayoutManager by lazy {
        LinearLayoutManager(
            activity
        )
    }


    /**
     * Ties the presenter's requests to the smartRefresh layout; requireView throws if this is
     * called while the fragment has no view.
     */
    override fun <VT : Any?> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh))
    }


    /**
     * 初始化可见控件
     *
     * @param rootView
     */
    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        // Each RecyclerView gets its own layout manager because a layout manager can only be
        // attached to one RecyclerView at a time.
        requireView().findViewById<RecyclerView>(R.id.rvTop).layoutManager = gridLayoutManager4
        requireView().findViewById<RecyclerView>(R.id.rvTop).adapter = homeTopAdapter
        requireView().findViewById<RecyclerView>(R.id.sudoKuRv).layoutManager = gridLayoutManager5
        requireView().findViewById<RecyclerView>(R.id.sudoKuRv).adapter = sudoKuAdapter
        requireView().findViewById<RecyclerView>(R.id.homeSchoolRv).layoutManager =
            linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.homeSchoolRv).adapter = homeSchoolAdapter


    }

    /**
     * 用于加载数据
     */
    override fun initData() {
        // Starts the whole load chain; in this file homePage() is first requested from
        // getCheckVersionSuccess, so the home content waits for the version reply.
        var versionName: String =  AppUtils.getAppVersionName()
        presenter.getCheckVersion(versionName)


    }

    /**
     * 用于添加Listener
     */
    override fun addListener() {
        // Load-more is disabled because the page is a single fetch; a pull re-requests homePage()
        // but does not repeat the version check.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh)
            .setOnRefreshListener { presenter.homePage() }

        // Opens ContactUsActivity without any click throttling.
        requireView().findViewById<LinearLayout>(R.id.openVipLayout).setOnClickListener {
           startActivity(ContactUsActivity::class.java)

        }


        // Opens the tapped top item's module and mdata target with its text as the title, but only
        // when CheckDoubleUtils.isFastClick() returns true.
        homeTopAdapter.setOnItemClickListener { adapter, view, position ->
            if (CheckDoubleUtils.isFastClick()) {
                val top = homeTopAdapter.data[position]
                ActivityUtil.startActivity(
                    activity as BaseActivity, top.module, top.mdata,
                    top.text
                )
            }

        }
        // Works the same way for the centre grid, reading from sudoKuAdapter's current list, which
        // may already be filtered by showHide.
        sudoKuAdapter.setOnItemClickListener { adapter, view, position ->
            if (CheckDoubleUtils.isFastClick()) {
                val center = sudoKuAdapter.data[position]
                    ActivityUtil.startActivity(
                    activity as BaseActivity, center.module, center.mdata,
                    center.text
                )
            }
        }
        // School items have no click gate and always open with the fixed title "详情".
        homeSchoolAdapter.setOnItemClickListener { adapter, view, position ->
            val data = homeSchoolAdapter.data[position]
            ActivityUtil.startActivity(
                activity as BaseActivity, data.module, data.mdata,
                "详情"
            )
        }

        // Each of the following handlers accepts a click only if more than 1000 ms have passed
        // since the last accepted click on the same view, or if the view is Checkable. The
        // timestamp is stored per view. For example, clicks at 5000, 5600 and 6100 ms are
        // accepted, ignored (600 ≤ 1000) and accepted (1100 > 1000, measured from 5000 because
        // ignored clicks do not update it).
        val view = requireView().findViewById<TextView>(R.id.HomeSeeMore)
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - getLastClickTime(view) > 1000.toLong() || view is Checkable) {
                    setLastClickTime(view, currentTimeMillis)
                    ActivityUtil.startActivity(
                        activity as BaseActivity, "native", "school/index"
                    )

                }
            }
        })

        val view1 = requireView().findViewById<LinearLayout>(R.id.homeSearch)
        view1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - getLastClickTime(view1) > 1000.toLong() || view1 is Checkable) {
                    setLastClickTime(view1, currentTimeMillis)
                    startActivity(NewCloudCheckSearchActivity::class.java)
                }
            }
        })

        // The five images map to recommend entries as follows: left[0], left[1], right[0],
        // right[1], right[2]. This matches the order in which getHomeData loads their icons, and
        // each handler checks the list size before indexing.
        val view2 = requireView().findViewById<ImageView>(R.id.homeBusinessSchool)
        view2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - getLastClickTime(view2) > 1000.toLong() || view2 is Checkable) {
                    setLastClickTime(view2, currentTimeMillis)
                    if (homeData.recommend.data.left.isNotEmpty()) {
                        ActivityUtil.startActivity(
                            activity as BaseActivity,
                            homeData.recommend.data.left[0].module,
                            homeData.recommend.data.left[0].mdata,
                            ""
                        )
                    }

                }
            }
        })

        val view3 = requireView().findViewById<ImageView>(R.id.homeGWCustomization)
        view3.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - getLastClickTime(view3) > 1000.toLong() || view3 is Checkable) {
                    setLastClickTime(view3, currentTimeMillis)
                    if (homeData.recommend.data.left.size > 1) {
                        ActivityUtil.startActivity(
                            activity as BaseActivity,
                            homeData.recommend.data.left[1].module,
                            homeData.recommend.data.left[1].mdata,
                            ""
                        )
                    }

                }
            }
        })

        val view4 = requireView().findViewById<ImageView>(R.id.homeXCXCustomization)
        view4.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - getLastClickTime(view4) > 1000.toLong() || view4 is Checkable) {
                    setLastClickTime(view4, currentTimeMillis)
                    if (homeData.recommend.data.right.isNotEmpty()) {
                        ActivityUtil.startActivity(
                            activity as BaseActivity,
                            homeData.recommend.data.right[0].module,
                            homeData.recommend.data.right[0].mdata,
                            ""
                        )
                    }

                }
            }
        })

        val view5 = requireView().findViewById<ImageView>(R.id.home400Phone)
        view5.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - getLastClickTime(view5) > 1000.toLong() || view5 is Checkable) {
                    setLastClickTime(view5, currentTimeMillis)
                    // The unbraced if governs only the startActivity call; the timestamp has
                    // already been updated whether or not the entry exists.
                    if (homeData.recommend.data.right.size > 1)
                    ActivityUtil.startActivity(
                        activity as BaseActivity,
                        homeData.recommend.data.right[1].module,
                        homeData.recommend.data.right[1].mdata,
                        ""
                    )
                }
            }
        })

        val view6 = requireView().findViewById<ImageView>(R.id.homeMarketing)
        view6.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - getLastClickTime(view6) > 1000.toLong() || view6 is Checkable) {
                    setLastClickTime(view6, currentTimeMillis)
                    if (homeData.recommend.data.right.size > 2)
                    ActivityUtil.startActivity(
                        activity as BaseActivity,
                        homeData.recommend.data.right[2].module,
                        homeData.recommend.data.right[2].mdata,
                        ""
                    )
                }
            }
        })

    }

    /**
     * Only the titles are passed to the TextBannerView; the item click listener is empty, so
     * tapping a notice does nothing.
     */
    private fun setMarqueeListData(data: List<HomeBean.Notice>) {
        marqueeList.clear()
        for (datum in data) {
            marqueeList.add(datum.title)
        }
        requireView().findViewById<TextBannerView>(R.id.homeInform).setDatas(marqueeList)
        requireView().findViewById<TextBannerView>(R.id.homeInform).setItemOnClickListener { view, position ->

        }
    }

    /**
     * Autoplay is enabled only when there is more than one capsule; for example, one capsule gives
     * a static banner and three capsules rotate.
     */
    private fun setBanner(bannerDate: List<HomeBean.Capsule>) {
        bannerTipList.clear()
        for (datum in bannerDate) {
            bannerTipList.add("")
        }



        val banner: BGABanner = requireView().findViewById<BGABanner>(R.id.homeBanner).apply {
            setAutoPlayAble(bannerDate.size > 1)
            setData(bannerDate, bannerTipList)
            // For each position the adapter loads the capsule's image into the banner's own item
            // ImageView and makes a tap open its module target with an empty title; models that
            // are not Capsule are left untouched.
            setAdapter { banner, view, model, position ->
                if (model is HomeBean.Capsule) {
                    GlideUtil.load(activity, model.images, banner.getItemImageView(position))
                    view.setOnClickListener {
                        ActivityUtil.startActivity(
                            activity as BaseActivity, model.module, model.mdata,
                            ""
                        )
                    }

                }
            }


        }
    }


    /**
     * Called by the presenter with each home-page reply; it asks for VIP status first, then stores
     * the reply so the click handlers see the same data that is drawn.
     */
    fun getHomeData(data: HomeBean) {
        presenter.getIsVip()
        homeData = data
        homeTopAdapter.setList(data.top)


        if (showHide == 1) {
            // Removes every centre entry whose text equals "抖音引流", using null-safe
            // ObjectUtils.equals. The removal happens in place, so homeData.center, which is the
            // same list object, loses the entry too.
            val iterator = (data.center as MutableList).iterator()
            while (iterator.hasNext()) {
                if (ObjectUtils.equals(iterator.next().text, "抖音引流")) {
                    iterator.remove()
                }
            }
        }


        sudoKuAdapter.setList(data.center)
        setMarqueeListData(data.notice)
        // A null capsule leaves the banner showing whatever it had before.
        if (data.capsule != null) {
            setBanner(data.capsule)
        }
        requireView().findViewById<TextView>(R.id.recommendTv).text = data.recommend.title
        // Icons go into the same five ImageViews the click handlers use. When an entry is missing,
        // that view keeps its previous image and its click does nothing.
        if (data.recommend.data.left.isNotEmpty()) {
            GlideUtil.load(
                activity,
                data.recommend.data.left[0].icon,
                requireView().findViewById<ImageView>(R.id.homeBusinessSchool)
            )
            if (data.recommend.data.left.size > 1)
            GlideUtil.load(
                activity,
                data.recommend.data.left[1].icon,
                requireView().findViewById<ImageView>(R.id.homeGWCustomization)
            )
        }
        if (data.recommend.data.right.isNotEmpty()) {

            GlideUtil.load(
                activity,
                data.recommend.data.right[0].icon,
                requireView().findViewById<ImageView>(R.id.homeXCXCustomization)
            )
            if (data.recommend.data.right.size > 1)
            GlideUtil.load(
                activity,
                data.recommend.data.right[1].icon,
                requireView().findViewById<ImageView>(R.id.home400Phone)
            )
            if (data.recommend.data.right.size > 2)
            GlideUtil.load(
                activity,
                data.recommend.data.right[2].icon,
                requireView().findViewById<ImageView>(R.id.homeMarketing)
            )
        }
        requireView().findViewById<TextView>(R.id.homeSchoolTv).text = data.school.title
        homeSchoolAdapter.setList(data.school.data)
    }


    /**
     * Requests the home page before storing verify into showHide; the centre-grid filter reads
     * showHide only when the home reply reaches getHomeData.
     */
    fun getCheckVersionSuccess(result: CheckVersionBean) {
        presenter.homePage()

        showHide = result.verify
        // The update dialog appears only when news is exactly 1; any other value skips it.
        if (result.news == 1) {
            setUpDataV(result)
        }
    }


    /**
     * Builds the progress popup up front and shows it only when the download starts. Neither popup
     * can be closed by an outside touch or the back key, and each is destroyed on dismiss. The
     * cancel callback is empty, so cancelling simply leaves the home screen as it is.
     */
    private fun setUpDataV(result: CheckVersionBean) {
        val upDataProgress =
            UpDataProgressPopupWindow(requireActivity())
        val upDataProgressPopup = XPopup.Builder(requireActivity())
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .isDestroyOnDismiss(true)
            .asCustom(upDataProgress)

        XPopup.Builder(requireActivity())
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .isDestroyOnDismiss(true)
            .asCustom(
                UpDataVPopupWindow(requireActivity(), result.info, result.version,
                    object : HintListener {
                        override fun setConfirmListener(data: Any?) {
                            // Downloads version_url into the app's external files directory using
                            // a fresh XUpdate build.
                            XUpdate.newBuild(requireContext())
                                .apkCacheDir(PathUtils.getExternalAppFilesPath())
                                .build()
                                .download(result.version_url, object : OnFileDownloadListener {
                                    override fun onStart() {
                                        // Shows the progress popup only if it is not already
                                        // showing, so a second onStart does not stack popups.
                                        if (!upDataProgress.isShow) upDataProgressPopup.show()
                                    }

                                    override fun onProgress(progress: Float, total: Long) {
                                        // Scales the download fraction to a percentage and
                                        // truncates it; for example, 0.425 becomes 42.
                                        upDataProgress.setProgress((progress * 100).toInt())
                                    }

                                    // Closes the progress popup, shows a toast and hands the
                                    // downloaded file to XUpdate's installer.
                                    override fun onCompleted(file: File): Boolean {
                                        if (upDataProgressPopup.isShow) upDataProgressPopup.dismiss()
                                        ToastUtils.showShort("新版本下载成功")
                                        _XUpdate.startInstallApk(requireActivity(), file)
                                        return false
                                    }

                                    // Reports the failure and closes the progress popup if it is
                                    // open; the update dialog is not shown again until the next
                                    // version check.
                                    override fun onError(throwable: Throwable) {
                                        ToastUtils.showShort("新版本下载失败")
                                        if (upDataProgressPopup.isShow) upDataProgressPopup.dismiss()
                                    }
                                })
                        }

                        override fun setCancelListener(data: Any?) {

                        }

                    })
            ).show()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Runs on the main thread and re-requests VIP status whenever personal details are reported as
     * saved.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPersonalSuccess(event: PersonalSuccessEvent?) {
        presenter.getIsVip()
    }

    /**
     * Shares its name with the handler above; EventBus tells them apart by parameter type. Only
     * events whose type is "ShareSuccess" are forwarded, with data1 sent as "type" and data2 as
     * "id".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPersonalSuccess(event: RefreshShareEvent) {
        if (ObjectUtils.equals(event.type, "ShareSuccess")) {
            val map: MutableMap<String, Any> = HashMap()
            map["type"] = event.data1
            map["id"] = event.data2
            presenter.getShareSuccess(map)


        }
    }

    /**
     * Creates the presenter and sets its view back to this fragment, which is what lets the
     * presenter call the result methods above.
     */
    override fun getP(): HomePresenter {
        return HomePresenter().apply {
            this.view = this@HomeFragment
        }
    }

    /**
     * Presenter callback after a share is reported; the body is empty, so nothing on screen
     * changes.
     */
    fun getShareSuccess() {}


}
