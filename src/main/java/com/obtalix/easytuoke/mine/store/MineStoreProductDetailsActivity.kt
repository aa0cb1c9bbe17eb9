/*
 * Shows one store product with its shop and detail images, and opens the order screen for it.
 * initData reads goodsId and asks the presenter, which getP links back to this activity, for the
 * product. The presenter's reply arrives in getMallDetail, which fills the banner and texts and
 * then requests the shop summary by store_id. That summary arrives in getStoreSimpleInfo, which
 * wires the enter-store and contact buttons. An EventBus event whose type is this class's name
 * closes the screen.
 */
package com.obtalix.easytuoke.mine.store

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.bingoogolapple.bgabanner.BGABanner
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.bean.StoreGoodsDetailsBean
import com.gartetix.lib_base.bean.StoreSimpleInfoBean
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.view.TitleView
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.mine.store.presenter.GoodsDetailsPresenter
import com.obtalix.easytuoke.store.OtherStoreActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineStoreProductDetailsActivity : BaseMvpActivity<GoodsDetailsPresenter>() {
    /**
     * Holds one empty caption per banner image, so it always matches the length of the image list
     * passed to setData with it.
     */
    private val bannerTipList: MutableList<String> = ArrayList()
    /**
     * Stays 0 when there is no bundle or no goodsId key, and that 0 is still sent to the
     * presenter.
     */
    var goodsId: Int = 0
    var storeId: String = ""

    override fun getP(): GoodsDetailsPresenter {
        return GoodsDetailsPresenter().apply { view = this@MineStoreProductDetailsActivity }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_store_product_details
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData(bundle: Bundle?) {
        if(bundle!=null){
            val type = bundle.getString("type","1")
            goodsId = bundle.getInt("goodsId")
            // type defaults to "1", and only "2" hides the bottomLine bar.
            if(type=="2"){
                findViewById<LinearLayout>(R.id.bottomLine).visibility = View.GONE
            }
        }
        presenter.getMallDetail(goodsId)
    }

    override fun addListener() {
        findViewById<TitleView>(R.id.rxTitle).setLeftFinish(this)
        findViewById<TextView>(R.id.buyNow).singleClick{
            startActivity(MineStoreSubmitOrderActivity::class.java, Bundle().apply { putInt("goodsId",goodsId) })
        }
    }

    private fun setBanner(bannerDate: List<String>) {
        bannerTipList.clear()
        for (s in bannerDate) {
            bannerTipList.add("")
        }
        val banner = findViewById<BGABanner>(R.id.banner)
        // Auto-play runs only with two or more images, so a single picture stays still.
        banner.setAutoPlayAble(bannerDate.size > 1)
        banner.setData(bannerDate, bannerTipList)
        banner.setAdapter { banner: BGABanner?, view: View, o: Any?, i: Int ->
            GlideUtil.load(
                    this@MineStoreProductDetailsActivity,
                    o,
                    banner!!.getItemImageView(i)
            )
            view.setOnClickListener {
                // i is zero-based, so tapping the first image shows 0 in the toast.
                ToastUtils.showShort("第" + i + "个")
            }
        }
    }

    fun getMallDetail(result: StoreGoodsDetailsBean){
        setBanner(result.goods_images)
        findViewById<TextView>(R.id.productDetailsName).text = result.goods_name
        findViewById<TextView>(R.id.productDetailsCurrentPrice).text = result.price
        findViewById<TextView>(R.id.productDetailsOriginalPrice).text = "原价"+result.market
        findViewById<TextView>(R.id.productDetailsDescription).text = result.description

        // storeId is set after the request is sent. This still works because storeId is read only
        // inside the enter-store listener, which getStoreSimpleInfo installs later.
        presenter.getStoreInfo(result.store_id)
        storeId = result.store_id

        if(result.desc_images!= null && result.desc_images.size>0){
            findViewById<LinearLayout>(R.id.detailLL).visibility = View.VISIBLE
            // All detail images share one LayoutParams: full width, height from the content, and a
            // top margin of 30 pixels.
            val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            lp.topMargin = 30
            for (i in result.desc_images.indices) {
                val recommendIv = ImageView(mContext).apply {
                    adjustViewBounds = true
                    scaleType = ImageView.ScaleType.FIT_XY
                    setBackgroundResource(R.color.blue)
                }
                // Inserting at index i keeps desc_images order. Three images land at positions 0,
                // 1 and 2, ahead of any child already in the container.
                findViewById<LinearLayout>(R.id.detailImageLL).addView(recommendIv, i, lp)
                GlideUtil.load(this, result.desc_images[i], recommendIv)
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPersonalSuccess(event: RefreshInfoEvent) {
        // Every RefreshInfoEvent reaches this method, but only the type
        // "MineStoreProductDetailsActivity" closes the screen. The method receives events only
        // because useEventBus returns true.
        if (ObjectUtils.equals(event.type, "MineStoreProductDetailsActivity")) {
            finish()
        }
    }

    fun getStoreSimpleInfo(storeSimpleInfoBean: StoreSimpleInfoBean){
        GlideUtil.load(this,storeSimpleInfoBean.logo,findViewById<ImageView>(R.id.companyLogoIv))
        findViewById<TextView>(R.id.companyNameTv).text = storeSimpleInfoBean.store_name
        findViewById<TextView>(R.id.productCountTv).text = "商品数量"+storeSimpleInfoBean.count
        findViewById<TextView>(R.id.enterStoreTv).singleClick{
            startActivity(OtherStoreActivity::class.java, Bundle().apply { putString("storeId",storeId)
            putString("storeName",storeSimpleInfoBean.store_name)
            putInt("storeCount",storeSimpleInfoBean.count)})
        }
        // With no mobile value the contact button gets no click handler. With one, a tap copies
        // the number to the clipboard and shows a toast.
        if(storeSimpleInfoBean.mobile!=null){
            findViewById<TextView>(R.id.contactUs).singleClick{
                ClipboardUtils.copyText("Label", storeSimpleInfoBean.mobile)
                ToastUtils.showShort("复制成功，马上去微信添加吧")
            }
        }
        // The shop block is shown only after its logo, name, count and listeners have been set.
        findViewById<LinearLayout>(R.id.storeLL).visibility = View.VISIBLE
    }

    override fun useEventBus(): Boolean {
        return true
    }
}
