/*
 * Pages a list of fragments in a ViewPager, with optional tab titles. The two-argument constructor
 * just keeps the list and gives empty titles. The three-argument constructor sets titles and
 * installs the list through setFragments, which first removes the fragments currently held from
 * the FragmentManager, then swaps in the new list and notifies the pager.
 */
package com.gartetix.lib_base.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class BaseFragmentAdapter(fm: FragmentManager, fragmentList: List<Fragment>) : FragmentPagerAdapter(fm) {

    private var fragmentList: List<Fragment>? = fragmentList

    private var mTitles: List<String>? = null

    // 先移除旧的 Fragment，再替换为新的列表
    private fun setFragments(fm: FragmentManager, fragments: List<Fragment>, mTitles: List<String>) {
        this.mTitles = mTitles
        if (fragmentList != null) {
            val ft = fm.beginTransaction()
            if (fragmentList != null) {
                for (f in fragmentList!!) {
                    ft.remove(f)
                }
            }
            // commitAllowingStateLoss lets the removal run even after state is saved, and
            // executePendingTransactions applies it at once, before the new list is installed.
            ft.commitAllowingStateLoss()
            fm.executePendingTransactions()
        }
        fragmentList = fragments
        notifyDataSetChanged()
    }

    constructor(fm: FragmentManager, fragmentList: List<Fragment>, mTitles: List<String>) : this(fm, fragmentList) {
        // The list is emptied first, so at construction setFragments removes nothing. Example:
        // given 3 fragments, the primary constructor stores them, this line replaces them with an
        // empty list, and setFragments then installs the same 3.
        this.fragmentList = ArrayList()
        this.mTitles = mTitles
        setFragments(fm, fragmentList, mTitles)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Null titles give "". A titles list shorter than the fragment list throws for the later
        // positions.
        return if (mTitles != null) mTitles!![position] else ""
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList!![position]
    }

    override fun getCount(): Int {
        return fragmentList!!.size
    }
}
