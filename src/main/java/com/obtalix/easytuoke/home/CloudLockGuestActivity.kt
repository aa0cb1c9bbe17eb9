/*
 * Shows a banner and tabbed CloudLockGuestFragment pages, all built from one index response.
 * initData asks the presenter for the index, and the presenter calls back into
 * getLockCustomerIndex. That method fills the banner, then the tab titles and fragments, and
 * finally wires the ViewPager and the SlidingTabLayout. Titles and fragments are both built from
 * result.category in the same order, so tab i shows fragment i.
 */
package com.obtalix.easytuoke.home

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import cn.bingoogolapple.bgabanner.BGABanner
import com.gartetix.lib_base.base.BaseFragmentAdapter
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.bean.LockCustomerIndexBean
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.view.TitleView
import com.obtalix.easytuoke.ActivityUtil
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.home.fragment.CloudLockGuestFragment
import com.obtalix.easytuoke.home.presenter.CloudLockGuestIndexPresenter
import com.flyco.tablayout.SlidingTabLayout

class CloudLockGuestActivity : BaseMvpActivity<CloudLockGuestIndexPresenter>() {
    /**
     * Holds one empty caption per banner item. Its length therefore matches the banner data passed
     * to setData.
     */
    private val bannerTipList: MutableList<String> = ArrayList()
    private val fragments: MutableList<Fragment> = ArrayList()
    /**
     * Filled by getLockCustomerIndex in category order, parallel to fragments.
     */
    private val tabText = ArrayList<String>()

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData(bundle: Bundle?) {
        presenter.getLockCustomerIndex()
    }

    override fun addListener() {
        findViewById<TitleView>(R.id.rxTitle).setLeftFinish(this)
    }

    private fun setBanner(data: List<LockCustomerIndexBean.Banner>) {
        bannerTipList.clear()
        data.forEach {
            bannerTipList.add("")
        }
        val banner = findViewById<BGABanner>(R.id.banner)
        // Auto-play is on only with two or more items, so a single image stays still.
        banner.setAutoPlayAble(data.size>1)
        banner.setData(data, bannerTipList)
        // Each item loads model.images with a placeholder drawable and opens a screen through
        // ActivityUtil using its module and mdata. A model that is not a Banner is skipped.
        banner.setAdapter(BGABanner.Adapter<View, Any> { banner, itemView, model, position ->
            if (model is LockCustomerIndexBean.Banner) {
                GlideUtil.load(mContext, model.images, banner.getItemImageView(position), R.drawable.sy_ydsk_03)
                itemView.setOnClickListener {
                    ActivityUtil.startActivity(this, model.module, model.mdata, "")
                }
            }
        })
    }

    fun getLockCustomerIndex(result: LockCustomerIndexBean) {
        // If banner is null, banner setup is skipped but the tabs are still built.
        result.banner?.apply {
            setBanner(this)
        }
       result.category.forEach {
           tabText.add(it.text)
       }
        fragments.apply {
            result.category.forEach {
                add(CloudLockGuestFragment.getInstance(it.id))
            }
        }
        findViewById<ViewPager>(R.id.viewPager).adapter = BaseFragmentAdapter(supportFragmentManager, fragments)
        // Setting the limit to the fragment count keeps every category page alive once it is
        // created. For example, with four categories the limit is 4.
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit=fragments.size
        findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(findViewById(R.id.viewPager), tabText.toTypedArray())


    }
    override fun getLayoutId(): Int {
        return R.layout.activity_cloud_lock_guest
    }

    override fun getP(): CloudLockGuestIndexPresenter {
        // Creates the presenter and attaches this activity as its view.
        return CloudLockGuestIndexPresenter().also { it.setView(this) }
    }

    override fun fitsSystemWindows(): Boolean = false

    override fun getColorTheme(): Int? = R.color.tou_ming
}
