/*
 * Hosts two child fragments, a demand market and a supply market, in a ViewPager under a two-tab
 * strip. The two child fragments are created and queued in initView, but the pager adapter is
 * attached only on the first lazy load. Tab taps move the pager, and page swipes move the tab
 * highlight, so both stay on the same index.
 */
package com.obtalix.easytuoke.extension

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.gartetix.lib_base.base.BaseFragment
import com.gartetix.lib_base.base.BaseFragmentAdapter
import com.obtalix.easytuoke.R
import com.flyco.tablayout.listener.OnTabSelectListener
import kotlinx.android.synthetic.main.fragment_extension.*

class ExtensionFragment : BaseFragment() {
    companion object {
        fun getInstance() = ExtensionFragment()
    }

    private var demandFargment: DemandFargment? = null
    private var supplyFargment: SupplyFargment? = null
    // The tab order must match the order in which fragments are added below, because tab index and
    // page index are used interchangeably.
    private val tabText: Array<String> = arrayOf("需求市场", "供应市场")


    override fun getLayoutId(): Int {
        return R.layout.fragment_extension
    }

    private var fragments: MutableList<Fragment> = ArrayList()
    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        demandFargment = DemandFargment.getInstance()
        supplyFargment = SupplyFargment.getInstance()
        demandFargment?.let {
            fragments.add(it)
        }
        supplyFargment?.let {
            fragments.add(it)
        }


        sTab.setTabData(tabText)

    }

    override fun initData() {
    }

    override fun onLazyLoadOnce() {
        viewPager.noScroll = false
        // The adapter is attached here rather than in initView, so the child pages are built only
        // on the first lazy load.
        viewPager.adapter = BaseFragmentAdapter(childFragmentManager, fragments)

        // With two fragments the limit is 2, so both pages stay created while switching.
        viewPager.offscreenPageLimit = fragments.size
    }

    override fun addListener() {
        sTab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Keeps the pager on the tapped tab's index.
                viewPager.currentItem = position
            }

            override fun onTabReselect(position: Int) {

            }

        })
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Keeps the tab highlight on the swiped page's index.
                sTab.currentTab=position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }


}
