/*
 * Shows a ranking screen with up to three top entries in a fixed header and a paged list below,
 * each offering a copy of its wechat value. Requests go through the presenter with a "type" key
 * and, for the list, a page number; getExpandRankTop and getExpandRankNormal take the results and
 * fill the header and the adapter. page, loadedPage and topData are the shared state: refresh,
 * retry and the RefreshInfoEvent reset page to 1, and load-more derives it from loadedPage.
 * Copying puts the text on the clipboard and then opens CopyWxPopup.
 */
package com.obtalix.easytuoke.home.cityTalk

import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ObjectUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.bean.CityTookenTopListBean
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.lastClickTime
import com.gartetix.lib_base.view.MultipleStatusView
import com.gartetix.lib_base.view.TitleView
import com.obtalix.easytuoke.ActivityUtil
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.home.adapter.CityTookeenAdapter
import com.obtalix.easytuoke.home.presenter.RankingListPresenter
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.ObservableTransformer

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CityTookenActivity: BaseMvpActivity<RankingListPresenter>() {
    /**
     * Holds the list rows; getExpandRankNormal replaces or extends them, and row clicks read their
     * wechat back from it.
     */
    private val cityTookeenAdapter: CityTookeenAdapter = CityTookeenAdapter()
    /**
     * Page number sent with the next list request. It is set before each request, and
     * getExpandRankNormal reads it when rows arrive to choose between replacing and appending.
     */
    private var page: Int = 1
    // Last page whose rows were shown; load-more requests the page after it.
    private var loadedPage: Int = 1
    /**
     * Replaced as a whole by getExpandRankTop; the header copy handlers read indexes 0 to 2 from
     * it, and copy nothing while it doesn't hold theirs.
     */
    var topData:List<CityTookenTopListBean> = mutableListOf()
    private val linearLayoutManager :LinearLayoutManager by lazy { LinearLayoutManager(this) }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rv).layoutManager=linearLayoutManager
        findViewById<RecyclerView>(R.id.rv).adapter=cityTookeenAdapter
    }

    override fun initData(bundle: Bundle?) {
        // Pull-to-refresh restarts the list at page 1 and also reloads the header, which has no
        // paging.
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshListener {
            page = 1
            getNormalData()
            getTopData()
        }
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnLoadMoreListener {
            // Set before the request to the page after the last one shown, so that the request
            // carries the next page number.
            page = loadedPage + 1
            getNormalData()
        }
        // Retry from the status view reloads only the list, not the header.
        findViewById<MultipleStatusView>(R.id.multipleStatusView).setOnRetryClickListener {
            page = 1
            getNormalData()
        }
        getNormalData()
        getTopData()
    }


    /**
     * The page key carries whatever page holds now, so callers set page first. Example: after
     * load-more with loadedPage 3, the map is type normal, page 4.
     */
    private fun getNormalData() {
        val map :HashMap<String,Any> = HashMap()
        map["type"] = "normal"
        map["page"] = page
        presenter.getExpandRankNormal(map)
    }

    /**
     * The header request sends no page key, since the header is not paged.
     */
    private fun getTopData() {
        val map :HashMap<String,Any> = HashMap()
        map["type"] = "top"
        presenter.getExpandRankTop(map)
    }

    override fun addListener() {

        findViewById<TitleView>(R.id.rxTitle).setLeftFinish(this)
        findViewById<TitleView>(R.id.rxTitle).setRightOnClickListener {
            ActivityUtil.startActivity(mContext as BaseActivity, "native", "school/article/type=expand", "")
        }

        findViewById<TextView>(R.id.rankingTv).setOnClickListener {
            startActivity(RankingActivity::class.java)
        }

        // Repeated clicks within one second are ignored
        val addFirstWxTv = findViewById<TextView>(R.id.addFirstWxTv)
        addFirstWxTv.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Passes when more than 1000 ms have gone by since the stored click time, or every
            // time if the view is Checkable. Example: an accepted click at 5000 stores 5000; a
            // click at 5600 gives 600 and is ignored; one at 6100 gives 1100 and is accepted.
            if (currentTimeMillis - addFirstWxTv.lastClickTime > 1000L || addFirstWxTv is Checkable) {
                addFirstWxTv.lastClickTime = currentTimeMillis
                // Index 0 is read with getOrNull, so an empty topData copies nothing and opens no
                // popup.
                topData.getOrNull(0)?.let { copyContentToClipBoard(it.wechat) }
            }
        }
        val addSecondWxTv = findViewById<TextView>(R.id.addSecondWxTv)
        addSecondWxTv.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - addSecondWxTv.lastClickTime > 1000L || addSecondWxTv is Checkable) {
                addSecondWxTv.lastClickTime = currentTimeMillis
                topData.getOrNull(1)?.let { copyContentToClipBoard(it.wechat) }
            }
        }
        val addThirdlyWxTv = findViewById<TextView>(R.id.addThirdlyWxTv)
        addThirdlyWxTv.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - addThirdlyWxTv.lastClickTime > 1000L || addThirdlyWxTv is Checkable) {
                addThirdlyWxTv.lastClickTime = currentTimeMillis
                topData.getOrNull(2)?.let { copyContentToClipBoard(it.wechat) }
            }
        }

        cityTookeenAdapter.addChildClickViewIds(R.id.addWxTv)
        // A tap anywhere on a row copies that row's wechat; position indexes the adapter's current
        // data.
        cityTookeenAdapter.setOnItemClickListener { _, _, position ->
                copyContentToClipBoard(cityTookeenAdapter.data[position].wechat)
        }
    }

    /**
     * Only sizes 0 to 3 are handled; a larger result still replaces topData but leaves the header
     * views unchanged. No branch sets a view back to VISIBLE, so slots hidden by one result stay
     * hidden after a later, larger one. Example: a result of 2 loads logos and text into the first
     * two slots and hides the third text and its button.
     */
    fun getExpandRankTop(result: List<CityTookenTopListBean>) {
       topData = result
        when(result.size){
            0 ->{
                findViewById<TextView>(R.id.firstWxTv).visibility = View.GONE
                findViewById<TextView>(R.id.addFirstWxTv).visibility = View.GONE
                findViewById<TextView>(R.id.secondWxTv).visibility = View.GONE
                findViewById<TextView>(R.id.addSecondWxTv).visibility = View.GONE
                findViewById<TextView>(R.id.thirdlyWxTv).visibility = View.GONE
                findViewById<TextView>(R.id.addThirdlyWxTv).visibility = View.GONE
            }
            1 ->{
                GlideUtil.load(mContext,result[0].logo,findViewById(R.id.firstWxIv))
                findViewById<TextView>(R.id.firstWxTv).text=result[0].wechat
                findViewById<TextView>(R.id.secondWxTv).visibility = View.GONE
                findViewById<TextView>(R.id.addSecondWxTv).visibility = View.GONE
                findViewById<TextView>(R.id.thirdlyWxTv).visibility = View.GONE
                findViewById<TextView>(R.id.addThirdlyWxTv).visibility = View.GONE
            }
            2 ->{
                GlideUtil.load(mContext,result[0].logo,findViewById(R.id.firstWxIv))
                findViewById<TextView>(R.id.firstWxTv).text=result[0].wechat
                GlideUtil.load(mContext,result[1].logo,findViewById(R.id.secondWxIv))
                findViewById<TextView>(R.id.secondWxTv).text=result[1].wechat
                findViewById<TextView>(R.id.thirdlyWxTv).visibility = View.GONE
                findViewById<TextView>(R.id.addThirdlyWxTv).visibility = View.GONE
            }
            3 ->{
                GlideUtil.load(mContext,result[0].logo,findViewById(R.id.firstWxIv))
                findViewById<TextView>(R.id.firstWxTv).text=result[0].wechat
                GlideUtil.load(mContext,result[1].logo,findViewById(R.id.secondWxIv))
                findViewById<TextView>(R.id.secondWxTv).text=result[1].wechat
                GlideUtil.load(mContext,result[2].logo,findViewById(R.id.thirdlyWxIv))
                findViewById<TextView>(R.id.thirdlyWxTv).text=result[2].wechat
            }
        }
    }

    /**
     * A non-empty result replaces the list on page 1 and is appended on later pages. An empty
     * first page shows the empty state; an empty later page keeps the list.
     */
    fun getExpandRankNormal(data: List<CityTookenTopListBean>) {
        // loadedPage moves only on a non-empty result, so a load-more that returns nothing asks
        // for the same next page again. Example: loadedPage 3, empty page 4, and the next
        // load-more sends page 4 again.
        if(ObjectUtils.isNotEmpty(data)){
            findViewById<MultipleStatusView>(R.id.multipleStatusView).showContent()
            loadedPage = page
            if (page == 1){
                cityTookeenAdapter.setList(data)
            }else{
                cityTookeenAdapter.addData(data)
            }
        }else if (page == 1){
            findViewById<MultipleStatusView>(R.id.multipleStatusView).showEmpty()
        }
    }

    /**
     * Delivered on the main thread; only events whose type equals CityTookenActivity act, doing
     * the same as pull-to-refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPersonalSuccess(event: RefreshInfoEvent) {
        if (ObjectUtils.equals(event.type,"CityTookenActivity")) {
            page = 1
            getNormalData()
            getTopData()
        }
    }

    /**
     * Binds request handling to this screen's refresh layout, the one whose listeners are set in
     * initData.
     */
    override fun <VT : Any?> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(findViewById(R.id.smartRefresh))
    }

    /**
     * Bound to the status view whose showContent, showEmpty and retry listener this class also
     * uses.
     */
    override fun <VT : Any?> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(findViewById(R.id.multipleStatusView))
    }

    override fun getColorTheme(): Int? {
        return R.color.tou_ming
    }

    override fun fitsSystemWindows(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_city_tookeen
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Creates a new presenter on each call and attaches this activity as its view.
     */
    override fun getP(): RankingListPresenter {
        return RankingListPresenter().also { it.setView(this) }
    }

    /**
     * The text goes on the clipboard first under a fixed label, then a popup that repeats it opens
     * and is destroyed when dismissed.
     */
    internal fun copyContentToClipBoard(content: String) {
        ClipboardUtils.copyText("Label", content)
        XPopup.Builder(mContext).isDestroyOnDismiss(true).asCustom(mContext?.let { CopyWxPopup(it, content) }).show()
    }
}
