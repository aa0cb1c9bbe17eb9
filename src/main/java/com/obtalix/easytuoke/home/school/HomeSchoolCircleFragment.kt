/*
 * Shows school-circle posts as a paged list and lets each post be shared to WeChat chat or WeChat
 * Moments. The lazy first load, pull-to-refresh and retry all request page 1, and load-more
 * requests loadedPage + 1. getData sends the page to the presenter, and the presenter's result
 * reaches getSchoolFriends, which replaces or appends rows. A tap on a row's share button opens a
 * SharePopup. Each popup listener first loads the post image with Glide, then passes the platform,
 * the id and that image to ShareUtils.
 */
package com.obtalix.easytuoke.home.school

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ObjectUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.gartetix.lib_base.base.BaseMvpFragment
import com.gartetix.lib_base.bean.SchoolCircleBean
import com.gartetix.lib_base.callback.ShareListener
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.share.ShareUtils
import com.gartetix.lib_base.view.MultipleStatusView
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.SharePopup
import com.obtalix.easytuoke.home.presenter.HomeSchoolCirclePresenter
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.ObservableTransformer

class HomeSchoolCircleFragment : BaseMvpFragment<HomeSchoolCirclePresenter>() {
    companion object{
        /**
         * Returns a fresh fragment with no arguments, because requests here carry only the page
         * number.
         */
        fun getInstance():HomeSchoolCircleFragment{
            return HomeSchoolCircleFragment()
        }
    }
    /**
     * The page sent with the next request. getSchoolFriends compares it to 1 to choose between
     * replacing and appending rows.
     */
    private var page = 1
    // Last page whose rows were shown; load-more requests the page after it.
    private var loadedPage = 1
    /**
     * Holds every shown row; the share click reads the tapped post from this adapter's data by
     * position.
     */
    val homeSchoolCircleAdapter = HomeSchoolCircleAdapter()
    /**
     * Built on first access in initView, once the fragment is attached and activity is available.
     */
    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(activity)
    }

    /**
     * Uses requireView, so this runs only after the fragment's view exists.
     */
    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = homeSchoolCircleAdapter
    }

    override fun initData() {

    }

    /**
     * page still holds its initial value of 1 here, so the first request fetches page 1.
     */
    override fun onLazyLoadOnce() {
        getData()
    }

    override fun addListener() {
        // Resets to page 1. loadedPage keeps its old value until a non-empty response arrives.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshListener {
            page = 1
            getData()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnLoadMoreListener {
            // Set past the last shown page before the request, so the response is treated as the
            // next page and appended.
            page = loadedPage + 1
            getData()
        }
        // Retry from the error or empty state also restarts at page 1.
        requireView().findViewById<MultipleStatusView>(R.id.multipleStatusView).setOnRetryClickListener {
            page = 1
            getData()
        }
        // Only the share view inside each row is registered, so taps elsewhere in the row do not
        // reach the child-click listener.
        homeSchoolCircleAdapter.addChildClickViewIds(R.id.itemFriendCircleShare)
        homeSchoolCircleAdapter.setOnItemChildClickListener { _, _, position ->
            val share = (homeSchoolCircleAdapter.data[position]).share
            val itemId = (homeSchoolCircleAdapter.data[position]).id.toString()
            // The share payload and the item id are taken at click time.
            XPopup.Builder(activity)
                .isDestroyOnDismiss(true)
                .asCustom(activity?.let {
                    SharePopup(
                        it,
                        object : ShareListener {
                            // The data argument is ignored. The post's images value is loaded as a
                            // bitmap, and sharing starts only when that load succeeds.
                            override fun setWXListener(data: Any?) {
                                Glide.with(it).asBitmap()
                                    .load(share.images)
                                    .into(object :
                                        SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                                        override fun onResourceReady(
                                            resource: Bitmap,
                                            transition: Transition<in Bitmap>?
                                        ) {
                                            ShareUtils.setPlatform("friends")
                                            // Uses the item id captured when the button was
                                            // pressed.
                                            ShareUtils.setId(itemId)
                                            // ShareUtils is configured through setters, so
                                            // platform and id are set in the same callback just
                                            // before this call. The call sends link, title, text
                                            // and bitmap to WeChat chat.
                                            ShareUtils.shareWeb(
                                                requireActivity(),
                                                SHARE_MEDIA.WEIXIN,
                                                share.link,
                                                share.title,
                                                share.text, resource
                                            )
                                        }
                                    })
                            }
                            // Same steps as setWXListener, except the share target is
                            // WEIXIN_CIRCLE (Moments) instead of WEIXIN.
                            override fun setCircleListener(data: Any?) {
                                Glide.with(it).asBitmap()
                                    .load(share.images)
                                    .into(object :
                                        SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                                        override fun onResourceReady(
                                            resource: Bitmap,
                                            transition: Transition<in Bitmap>?
                                        ) {
                                            ShareUtils.setPlatform("friends")
                                            ShareUtils.setId(itemId)
                                            ShareUtils.shareWeb(
                                                requireActivity(),
                                                SHARE_MEDIA.WEIXIN_CIRCLE,
                                                share.link,
                                                share.title,
                                                share.text, resource
                                            )
                                        }
                                    })
                            }
                        })
                }).show()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine_store_order
    }

    /**
     * Creates the presenter and binds this fragment as its view before returning it.
     */
    override fun getP(): HomeSchoolCirclePresenter {
        val homeSchoolCirclePresenter =
            HomeSchoolCirclePresenter()
        homeSchoolCirclePresenter.setView(this)
        return homeSchoolCirclePresenter
    }

    /**
     * The request map has a single "page" key holding the current page.
     */
    private fun getData() {
        val map = mutableMapOf<String, Any>()
        map.put("page", page)
        presenter.getSchoolFriends(map)
    }

    /**
     * Receives one page of posts for the page value set before the request.
     */
    fun getSchoolFriends(data: List<SchoolCircleBean.Data>) {
        // An empty result shows the empty state only on the first page, and leaves the adapter's
        // items untouched.
        if (ObjectUtils.isNotEmpty(data)) {
            requireView().findViewById<MultipleStatusView>(R.id.multipleStatusView).showContent()
            // For example, with loadedPage 2, load-more requests page 3. If page 3 has rows,
            // loadedPage becomes 3 and the rows are appended. If it is empty, loadedPage stays 2
            // and the next load-more asks for page 3 again.
            loadedPage = page
            if (page == 1) {
                homeSchoolCircleAdapter.setList(data)
            } else {
                homeSchoolCircleAdapter.addData(data)
            }
        } else if (page == 1) {
            requireView().findViewById<MultipleStatusView>(R.id.multipleStatusView).showEmpty()
        }
    }

    /**
     * Wraps the refresh layout in an Rx transformer, looked up from the view each time this method
     * is called.
     */
    override fun <VT> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer<VT>(requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh))
    }

    /**
     * Wraps the multiple-status view in an Rx transformer, so request state can be shown on it.
     */
    override fun <VT> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer<VT>(requireView().findViewById<MultipleStatusView>(R.id.multipleStatusView))
    }
}
