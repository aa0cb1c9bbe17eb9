/*
 * Searches store goods by the typed keyword and shows the results in a two-column grid. It uses
 * the same page bookkeeping as the store tab: page is what the next request asks for, and
 * loadedPage is the last page that actually returned rows. A keyboard search, refresh and retry
 * start from page 1, load-more asks for loadedPage + 1, and getMallGoodsList either replaces the
 * list, appends to it or rolls page back. The keyboard opens on entry, and a RefreshInfoEvent of
 * the matching type closes the screen.
 */
package com.obtalix.easytuoke.store

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.Checkable
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.bean.StoreGoodsListBean
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.mine.store.MineStoreProductDetailsActivity
import com.obtalix.easytuoke.store.adapter.StoreAdapter
import com.obtalix.easytuoke.store.presenter.StoreSearchPresenter
import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.activity_store_search_result.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StoreSearchResultActivity : BaseMvpActivity<StoreSearchPresenter>() {

    private val storeAdapter = StoreAdapter()

    /**
     * Reset to 1 by a new search, refresh or retry.
     */
    private var page = 1
    // Last page whose rows were shown; load-more requests the page after it.
    private var loadedPage = 1

    private val gridLayoutManager: GridLayoutManager by lazy { GridLayoutManager(this, 2) }

    override fun getP(): StoreSearchPresenter {
        return StoreSearchPresenter().also {
            it.setView(this)
        }
    }

    override fun isAutoShowKeyboard(): Boolean {
        // Asks the base class to open the keyboard when the screen starts.
        return true
    }

    override fun useEventBus(): Boolean {
        // Turns on event bus use, which onPersonalSuccess depends on to receive events.
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_store_search_result
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initView(savedInstanceState: Bundle?) {
        rv.run {
            layoutManager = gridLayoutManager
            adapter = storeAdapter
        }
    }

    override fun addListener() {
        rxTitle.setLeftFinish(this)
        // Ignore repeated clicks within one second
        cancelSearch.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // One-second guard: a tap within 1000 ms of the last accepted tap does not close the
            // screen, unless the view is Checkable.
            if (currentTimeMillis - it.getLastClickTime() > 1000L || it is Checkable) {
                it.setLastClickTime(currentTimeMillis)
                finish()
            }
        }
        smartRefresh.setOnRefreshListener {
            page = 1
            getData()
        }
        smartRefresh.setOnLoadMoreListener {
            // Based on loadedPage rather than page, so a request that failed earlier does not
            // cause a page to be skipped.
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
            bundle.putInt("goodsId", storeAdapter.data[position].goods_id)
            startActivity(MineStoreProductDetailsActivity::class.java, bundle)
        }
        searchTv.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val text = searchTv.text
                // Blank input is consumed with a toast asking for a keyword, and no request is
                // sent.
                if (ObjectUtils.isEmpty(text)) {
                    ToastUtils.showShort("请输入搜索关键字")
                    return@setOnEditorActionListener true
                }
                hideKeyboard(searchTv)
                page = 1
                val map = HashMap<String, Any?>()
                // The keyword goes in as the field's CharSequence, while getData sends its
                // toString().
                map["keyword"] = text
                map["page"] = page
                getPresenter().getMallGoodsList(map)

                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

    }

    fun getData() {
        val map = HashMap<String, Any>()
        // Reads the field at call time, so a refresh or load-more after the text is edited,
        // without pressing search, uses the new keyword.
        map["keyword"] = searchTv.text.toString()
        map["page"] = page
        getPresenter().getMallGoodsList(map)
    }

    /**
     * 获取商品列表
     * @param result StoreGoodsListBean
     */
    fun getMallGoodsList(result: StoreGoodsListBean) {
        // Example: with loadedPage 2, load-more requests page 3. If rows arrive, loadedPage
        // becomes 3 and they are appended. If rows are empty, page drops back to 2 and the current
        // list is kept.
        if (!result.data.isNullOrEmpty()) {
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
            // Only an empty first page shows the empty state.
            multipleStatusView.showEmpty()
        }
    }

    override fun <VT : Any?> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(smartRefresh)
    }

    override fun <VT : Any?> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(multipleStatusView)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPersonalSuccess(event: RefreshInfoEvent) {
        if (ObjectUtils.equals(
                event.type,
                "MineStoreProductDetailsActivity"
            )
        ) {
            finish()
        }
    }
}
