/*
 * Shows one store's goods in a two-column grid under a header with the store's logo, name and
 * goods count, with pull-to-refresh, load-more, retry and three sort toggles. initData reads the
 * store from the launch extras and asks the presenter for the store info and the first goods page.
 * getMallGoodsList and getStoreSimpleInfo are the public methods that take the goods page and the
 * store info. The fields page, sort and loadedPage are shared by every request: getData reads
 * them, and the listeners set them before calling it. getMallGoodsList uses page to choose between
 * replacing the list and appending to it.
 */
package com.obtalix.easytuoke.store

import android.os.Bundle
import android.view.View
import android.widget.Checkable

import androidx.recyclerview.widget.GridLayoutManager

import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.bean.MineStoreGoodsListBean
import com.gartetix.lib_base.bean.StoreSimpleInfoBean
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.lastClickTime
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.mine.store.MineStoreProductDetailsActivity
import com.obtalix.easytuoke.store.adapter.OtherStoreAdapter
import com.obtalix.easytuoke.store.presenter.OtherStorePresenter

import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.activity_other_store.*

class OtherStoreActivity: BaseMvpActivity<OtherStorePresenter>() {

    private var storeCount = 0
    private val storeAdapter = OtherStoreAdapter()

    override fun getLayoutId(): Int = R.layout.activity_other_store

    override fun getP(): OtherStorePresenter {
        val presenter = OtherStorePresenter()
        presenter.setView(this)
        return presenter
    }


    private var storeId = ""
    private var storeName = ""
    private var itemPosition = -1
    // Page number sent with the next request. Refresh, retry and sort clicks set it to 1, and
    // load-more sets it to loadedPage + 1. A value of 1 makes getMallGoodsList replace the list
    // instead of appending.
    var page = 1
    // Last page whose rows were shown; load-more requests the page after it.
    private var loadedPage = 1

    // An empty value means no sort order. Otherwise it holds one of number_asc, number_desc,
    // time_asc, time_desc, price_asc or price_desc, so only one field is sorted at a time.
    var sort = ""

    // Lazy, so mContext is read when initView first uses the manager, not when the activity is
    // built.
    private val gridLayoutManager:GridLayoutManager by lazy {
        GridLayoutManager(mContext,2)
    }


    override fun initView(savedInstanceState: Bundle?) {
       rv.layoutManager = gridLayoutManager
        rv.adapter = storeAdapter
    }

    // When bundle is null, the field defaults stay as they are and both requests are still sent.
    override fun initData(bundle: Bundle?) {
        if (bundle != null) {
            var type =  bundle!!.getString("type","1")
            storeId = bundle!!.getString("storeId","")
            storeName = bundle!!.getString("storeName","")
            storeCount = bundle!!.getInt("storeCount",0)
        }

        rxTitle.setTitle("${storeName}的店铺")
        presenter.getSimpleStoreInfo(storeId)

        getData()

    }


    override fun addListener() {
        rxTitle.setLeftFinish(this)

        // Refresh clears the sort and resets all three arrows as well as the page, so a refreshed
        // list is unsorted page 1.
        smartRefresh.setOnRefreshListener {
            page = 1
            sort = ""
            timeIv.setImageResource(R.drawable.sort_default)  //时间
            priceIv.setImageResource(R.drawable.sort_default)   // 价格
            numberIv.setImageResource(R.drawable.sort_default)  //商品数量
            getData()
        }

        smartRefresh.setOnLoadMoreListener {
            // Load-more asks for the page after the last one shown; the next refresh, sort click
            // or retry restarts at page 1.
            page = loadedPage + 1
            getData()
        }

        // Retry keeps the current sort and only goes back to page 1.
        multipleStatusView.setOnRetryClickListener {
            page = 1
            getData()
        }
        // position indexes the adapter's current data, so the id sent is from the row as it is
        // shown now.
        storeAdapter.setOnItemClickListener { _, _, position ->
            val bundle = Bundle()
            bundle.putString("type", "1")
            bundle.putInt("goodsId", storeAdapter.data.get(position).goods_id)
            startActivity(MineStoreProductDetailsActivity::class.java, bundle)
        }

        // Toggle rule: the first click on a field gives ascending order, and each later click
        // flips between ascending and descending. Clicking another field starts that field at
        // ascending and resets the other arrows. Example: with sort "time_desc", a click here sets
        // "number_asc" and resets the time and price arrows.
        numberTv.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                var firstClickTime = System.currentTimeMillis()
                //快速点击判断
                if (firstClickTime - numberTv.lastClickTime > 1000 || numberTv is Checkable) {
                    numberTv.lastClickTime = firstClickTime
                    if (sort.equals("number_asc")) {
                        sort = "number_desc"
                        numberIv.setImageResource(R.drawable.sort_desc)
                    }else if(sort.equals("number_desc")){
                        sort = "number_asc"
                        numberIv.setImageResource(R.drawable.sort_asc)
                    }else{
                        sort = "number_asc"
                        numberIv.setImageResource(R.drawable.sort_asc)
                    }
                    timeIv.setImageResource(R.drawable.sort_default)
                    priceIv.setImageResource(R.drawable.sort_default)
                    page = 1
                    getData()
                }
            }
        })

        // Same toggle as the count header, over time_asc and time_desc.
        timeTv.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                var firstClickTime = System.currentTimeMillis()
                //快速点击判断
                if (firstClickTime - timeTv.lastClickTime > 1000 || timeTv is Checkable) {
                    timeTv.lastClickTime = firstClickTime

                    if (sort.equals("time_asc")) {
                        sort = "time_desc"
                        timeIv.setImageResource(R.drawable.sort_desc)
                    }else if(sort.equals("time_desc")){
                        sort = "time_asc"
                        timeIv.setImageResource(R.drawable.sort_asc)
                    }else{
                        sort = "time_asc"
                        timeIv.setImageResource(R.drawable.sort_asc)
                    }
                    numberIv.setImageResource(R.drawable.sort_default)
                    priceIv.setImageResource(R.drawable.sort_default)
                    page = 1
                    getData()
                }
            }
        })

        // Same toggle again, over price_asc and price_desc.
        priceTv.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                var firstClickTime = System.currentTimeMillis()
                //快速点击判断
                if (firstClickTime - priceTv.lastClickTime > 1000 || priceTv is Checkable) {
                    priceTv.lastClickTime = firstClickTime
                    if (sort.equals("price_asc")) {
                        sort = "price_desc"
                        priceIv.setImageResource(R.drawable.sort_desc)
                    }else if(sort.equals("price_desc")){
                        sort = "price_asc"
                        priceIv.setImageResource(R.drawable.sort_asc)
                    }else{
                        sort = "price_asc"
                        priceIv.setImageResource(R.drawable.sort_asc)
                    }
                    timeIv.setImageResource(R.drawable.sort_default)
                    numberIv.setImageResource(R.drawable.sort_default)
                    page = 1
                    getData()
                }
            }
        })
    }

    // The request uses whatever storeId, page and sort hold at call time, so callers set page and
    // sort first.
    fun getData() {
        var map = hashMapOf<String, Any>()
        map["store_id"] = storeId
        map["page"] = page
        map["sort"] = sort

        presenter.getMallStoreGoodsList(map)
    }


    // Trace: loadedPage is 2 and load-more sets page to 3. A non-empty result is appended and
    // loadedPage becomes 3. An empty result sets page back to 2, so the next load-more asks for 3
    // again.
    fun getMallGoodsList(result: MineStoreGoodsListBean) {
        if (result.data.isNotEmpty()) {
            loadedPage = page
            multipleStatusView.showContent()
            if (page == 1) {
                storeAdapter.setList(result.data)
            } else {
                storeAdapter.addData(result.data)
            }

        } else if (page == 1) {
            // An empty first page shows the empty state.
            multipleStatusView.showEmpty()
        } else {
            // An empty load-more page keeps the loaded goods and steps the page back.
            page -= 1
        }
    }

    // The header row stays hidden until this runs, then it shows the logo, name and count.
    fun getStoreSimpleInfo(storeSimpleInfoBean: StoreSimpleInfoBean) {

        GlideUtil.load(this, storeSimpleInfoBean.logo, companyLogoIv)
        companyNameTv.text = storeSimpleInfoBean.store_name
        productCountTv.text = "商品数量" + storeSimpleInfoBean.count

        storeLL.visibility = View.VISIBLE


    }


    // Gives the base class a transformer tied to smartRefresh, which this screen's refresh and
    // load-more use.
    override fun <VT> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(smartRefresh)
    }

    // Gives the base class a transformer tied to multipleStatusView, the view whose content, empty
    // and retry states this screen uses.
    override fun <VT> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(multipleStatusView)
    }

}
