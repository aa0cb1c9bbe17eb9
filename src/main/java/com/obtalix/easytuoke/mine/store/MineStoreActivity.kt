/*
 * Shows the user's own store goods in a two-column grid, loading them page by page through the
 * presenter and offering edit and delete for each row. Every load path sets `page` first and then
 * calls `presenter.getMyGoodsList`: first open, pull-to-refresh, retry, load-more, a matching
 * `RefreshInfoEvent`, and emptying the list by deletion. Results arrive in
 * `getMyGoodsList(result)`, which replaces or appends rows depending on `page`. A row's operation
 * button records `itemPosition` and opens `MineStoreOperationAttachPopup`. The popup answers with
 * a `MineStoreOperationEvent` that is handled here against that same position, and a successful
 * delete comes back through `deleteMyGoods`.
 */
package com.obtalix.easytuoke.mine.store

import android.os.Bundle
import android.widget.Checkable

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.bean.MineStoreGoodsListBean
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.lastClickTime
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.mine.store.adapter.MineStoreAdapter
import com.obtalix.easytuoke.mine.store.event.MineStoreOperationEvent
import com.obtalix.easytuoke.mine.store.presenter.MineStoreGoodsListPresenter
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition

import io.reactivex.ObservableTransformer

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_mine_store.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineStoreActivity : BaseMvpActivity<MineStoreGoodsListPresenter>() {

    /**
     * Created once with the activity; the grid shows it, and the event handlers read
     * `data[itemPosition]` from it.
     */
    private val storeAdapter: MineStoreAdapter = MineStoreAdapter()

    private val gridLayoutManager: GridLayoutManager by lazy {
        GridLayoutManager(mContext, 2)
    }

    /**
     * Index of the row whose operation button was tapped last, or -1 before any tap; edit, delete
     * and `removeAt` all index the adapter with it.
     */
    private var itemPosition: Int = -1

    /**
     * Page number of the request most recently sent; `getMyGoodsList(result)` reads it to choose
     * between replacing and appending.
     */
    private var page: Int = 1

    // Last page whose rows were shown; load-more requests the page after it.
    private var loadedPage = 1

    override fun initView(savedInstanceState: Bundle?) {

        rv.layoutManager = gridLayoutManager
        rv.adapter = storeAdapter

    }

    override fun initData(bundle: Bundle?) {
        presenter.getMyGoodsList(page)
    }

    override fun addListener() {

        rxTitle.setLeftFinish(this)

        smartRefresh.setOnRefreshListener {
            page = 1
            presenter.getMyGoodsList(page)
        }

        smartRefresh.setOnLoadMoreListener {
            // Builds on `loadedPage` rather than `page`, so an empty page is asked for again
            // rather than skipped: with `loadedPage` 3 this requests 4, and if 4 comes back empty
            // the next load-more requests 4 again.
            page = loadedPage + 1
            presenter.getMyGoodsList(page)
        }

        multipleStatusView.setOnRetryClickListener {
            page = 1
            presenter.getMyGoodsList(page)
        }

        rxTitle.setRightOnClickListener {
            startActivity(MineStoreOrderActivity::class.java)
        }

        val addGood = mineStoreAddGood
        addGood.setOnClickListener {
            // Ignore repeated clicks within one second
            val currentTimeMillis = System.currentTimeMillis()
            // Accepts a click only when more than 1000 ms have passed since the last accepted one:
            // clicks at 0, 600 and 1200 ms open the screen twice. A `Checkable` view is never
            // throttled.
            if (currentTimeMillis - addGood.lastClickTime > 1000L || addGood is Checkable) {
                addGood.lastClickTime = currentTimeMillis
                val bundle: Bundle = Bundle()
                bundle.putString("title", "编辑商品")
                startActivity(MineStoreAddGoodActivity::class.java, bundle)
            }
        }

        storeAdapter.apply {
            // Registers the row's operation view so that tapping it reaches the child-click
            // listener below instead of the row click.
            addChildClickViewIds(R.id.operation)

            setOnItemChildClickListener { _, view, position ->
                itemPosition = position
                // Anchors the popup to the tapped operation view, to its left and 35 px higher. It
                // is destroyed on dismiss, so each tap builds a new one.
                XPopup.Builder(mContext)
                    .isDestroyOnDismiss(true)
                    .offsetY(-35)
                    .popupPosition(PopupPosition.Left)
                    .hasShadowBg(false)
                    .atView(view)
                    .asCustom(mContext?.let { MineStoreOperationAttachPopup(it) })
                    .show()

            }

            setOnItemClickListener { _, _, position ->
                
                val bundle = Bundle()
                bundle .putString("type","2")
                // Opens the detail screen for the tapped row, passing that row's `goods_id`
                // together with type "2".
                bundle.putInt("goodsId", storeAdapter.data[position].goods_id)
                
                startActivity(MineStoreProductDetailsActivity::class.java, bundle)

            }

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mineStoreOperationEvent(event: MineStoreOperationEvent) {

        if (ObjectUtils.isEmpty(event)) return

        // Type 1 opens the add-good screen in edit mode with the row serialized to JSON; type 2
        // asks the presenter to delete it by `goods_id`. Any other type is ignored.
        when (event.type) {

            1 -> {
                val bundle: Bundle = Bundle()
                bundle.putString("data", GsonUtils.toJson(storeAdapter.data[itemPosition]))
                bundle.putString("title", "编辑商品")
                startActivity(MineStoreAddGoodActivity::class.java, bundle)
            }

            2 -> {
                val map: MutableMap<String, Any> = HashMap()
                map["goods_id"] = storeAdapter.data[itemPosition].goods_id
                presenter.deleteMyGoods(map)
            }

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPersonalSuccess(event: RefreshInfoEvent) {

        // Only refresh events tagged with this activity's name reload from the first page.
        if (ObjectUtils.equals(event.type, "MineStoreActivity")) {
            page = 1
            presenter.getMyGoodsList(page)
        }

    }

    /**
     * Runs after a deletion succeeds and removes the row at `itemPosition` locally rather than
     * reloading. Once the last row is gone, it reloads page 1 so the empty state can be shown.
     */
    fun deleteMyGoods() {

        ToastUtils.showShort("删除成功")
        storeAdapter.removeAt(itemPosition)

        if (storeAdapter.data.size == 0) {
            page = 1
            presenter.getMyGoodsList(page)
        }

    }

    fun getMyGoodsList(result: MineStoreGoodsListBean) {

        // A non-empty result commits `page` to `loadedPage`, shows the content and the title's
        // right-hand order entry. An empty first page shows the empty state and hides that entry.
        // An empty later page changes nothing.
        if (result.data.isNotEmpty()) {

            loadedPage = page

            multipleStatusView.showContent()

            rxTitle.setRightTextVisibility(true)

            if (page == 1) storeAdapter.setList(result.data)
            else storeAdapter.addData(result.data)

        } else if (page == 1) {
            multipleStatusView.showEmpty()
            rxTitle.setRightTextVisibility(false)
        }

    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Gives the base class's request pipeline the refresh layout and the status view that it
     * drives while `getMyGoodsList` requests run.
     */
    override fun <VT : Any?> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(smartRefresh)
    }

    override fun <VT : Any?> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(multipleStatusView)
    }

    override fun getP(): MineStoreGoodsListPresenter {
        // Hands this activity to the presenter as its view, which is how results get back to
        // `getMyGoodsList` and `deleteMyGoods`.
        return MineStoreGoodsListPresenter().apply { view = this@MineStoreActivity }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_store
    }

}
