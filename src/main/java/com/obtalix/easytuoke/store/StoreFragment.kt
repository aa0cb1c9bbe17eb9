/*
 * Shows the store's goods in a two-column grid under a banner strip, and loads page 1 of goods and
 * the banner data once, on the first lazy load. Refresh, retry and load-more each set page and
 * then call getData, which sends the current page with an empty keyword to the presenter. Goods
 * results come back through getMallGoodsList, which replaces the list for page 1 and appends for
 * later pages. page and loadedPage are shared between the listeners and that callback, so the page
 * that is asked for and the last page that was shown are tracked apart.
 */
package com.obtalix.easytuoke.store

import android.os.Bundle
import android.view.View
import android.widget.Checkable
import androidx.recyclerview.widget.GridLayoutManager
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.BaseMvpFragment
import com.gartetix.lib_base.bean.MallIndexBean
import com.gartetix.lib_base.bean.StoreGoodsListBean
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.obtalix.easytuoke.ActivityUtil
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.mine.store.MineStoreProductDetailsActivity
import com.obtalix.easytuoke.store.adapter.StoreAdapter
import com.obtalix.easytuoke.store.presenter.StorePresenter
import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.fragment_store.*

class StoreFragment : BaseMvpFragment<StorePresenter>() {

    companion object {

        fun getInstance(): StoreFragment {
            return StoreFragment()
        }
    }

    private var bannerTipList: MutableList<String> = ArrayList()
    private val storeAdapter = StoreAdapter()
    // Page number sent with the next goods request. Refresh and retry reset it to 1, and
    // getMallGoodsList steps it back when a later page comes back empty.
    private var page = 1
    // Last page whose rows were shown; load-more requests the page after it.
    private var loadedPage = 1
    // Lazy, so activity is first read in initView, when the fragment is attached, rather than at
    // construction.
    private val gridLayoutManager: GridLayoutManager by lazy { GridLayoutManager(activity, 2) }

    override fun getLayoutId(): Int {
        return R.layout.fragment_store
    }

    override fun getP(): StorePresenter {
        return StorePresenter().also {
            it.setView(this)
        }
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        rv.run {
            layoutManager = gridLayoutManager
            adapter = storeAdapter
        }
    }

    override fun onLazyLoadOnce() {
        getData()
        getPresenter().getMallIndex()
    }

    override fun addListener() {
        // Ignore repeated clicks within one second
        searchTv.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Checkable views pass whatever the timing. Example: last accepted click at 10000 ms
            // and a new one at 10800 gives 800, which is not above 1000, so the click is dropped;
            // a click at 11200 opens search.
            if (currentTimeMillis - it.getLastClickTime() > 1000L || it is Checkable) {
                it.setLastClickTime(currentTimeMillis)
                startActivity(StoreSearchResultActivity::class.java)
            }
        }
        smartRefresh.setOnRefreshListener {
            page = 1
            getData()
        }
        smartRefresh.setOnLoadMoreListener {
            // Set past the last shown page before the request, so getMallGoodsList sees a value
            // above 1 and appends instead of replacing.
            page = loadedPage + 1
            getData()
        }
        multipleStatusView.setOnRetryClickListener {
            page = 1
            getData()
        }
        storeAdapter.setOnItemClickListener { _, _, position ->
            val bundle = Bundle()
            bundle.putString("type", "1")
            // Passes the tapped row's goods_id, together with type "1", to the detail screen.
            bundle.putInt("goodsId", storeAdapter.data[position].goods_id)
            startActivity(MineStoreProductDetailsActivity::class.java, bundle)
        }
    }

    fun getData() {
        val map = HashMap<String, Any>()
        // The keyword is always empty here, so each request asks for the unfiltered list at the
        // current page.
        map["keyword"] = ""
        map["page"] = page
        getPresenter().getMallGoodsList(map)
    }

    /**
     * 首页广告
     * */
    fun getMallIndex(result: MallIndexBean) {
        // A null or empty banner list leaves the banner as it was.
        if (!result.banner.isNullOrEmpty()) {
            bannerTipList.clear()
            // Adds one empty tip per banner, so the tip list has the same length as the image list
            // passed to setData.
            result.banner.forEach {
                bannerTipList.add("")
            }

            homeBanner.run {
                // Auto-play is on only with two or more banners.
                setAutoPlayAble(result.banner.size > 1)
                setData(result.banner, bannerTipList)
                setAdapter { banner, itemView, model, position ->
                    if (model is MallIndexBean.Banner) {
                        GlideUtil.load(
                            activity,
                            model.images,
                            banner.getItemImageView(position)
                        )
                        itemView.setOnClickListener {
                            // Each banner opens the target given by its module and mdata. The cast
                            // requires the host activity to be a BaseActivity.
                            ActivityUtil.startActivity(
                                (activity as BaseActivity),
                                result.banner[position].module,
                                result.banner[position].mdata,
                                ""
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取商品列表
     * @param result StoreGoodsListBean
     */
    fun getMallGoodsList(result: StoreGoodsListBean) {
        if (!result.data.isNullOrEmpty()) {
            // Example: with loadedPage 3, load-more asks for page 4. If rows arrive, loadedPage
            // becomes 4. If none arrive, page drops back to 3 and loadedPage stays 3, so the next
            // load-more asks for 4 again. A request that never reaches this method leaves page at
            // 4, and load-more still recomputes it from loadedPage.
            loadedPage = page
            multipleStatusView.showContent()
            if (page == 1) {
                storeAdapter.setList(result.data)
            } else {
                storeAdapter.addData(result.data)
            }
        } else if (page > 1) {
            page--
        } else {
            // An empty first page means there are no goods, so the status view switches to its
            // empty state.
            multipleStatusView.showEmpty()
        }
    }

    override fun <VT : Any?> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> {
        // Builds a transformer around smartRefresh; the method below does the same for
        // multipleStatusView.
        return SmartRefreshTransformer(smartRefresh)
    }

    override fun <VT : Any?> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(multipleStatusView)
    }
}
