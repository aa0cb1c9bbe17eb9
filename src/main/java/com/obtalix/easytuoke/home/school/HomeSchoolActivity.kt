/*
 * Builds a tabbed school screen from categories. initData asks the presenter for them, and
 * getSchoolCategory turns each category into a tab title and a fragment. The fragment is chosen by
 * what the category's mdata string contains, and the pages are then attached to the view pager and
 * tab layout.
 */
package com.obtalix.easytuoke.home.school

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.gartetix.lib_base.base.BaseFragmentAdapter
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.bean.SchoolCategoryBean
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.home.presenter.HomeSchoolCategoryPresenter
import kotlinx.android.synthetic.main.activity_home_school.*

class HomeSchoolActivity : BaseMvpActivity<HomeSchoolCategoryPresenter>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_home_school
    }

    // Fragments and tabText are filled in the same category order, so page i matches tab title i.
    private val fragments: MutableList<Fragment> = arrayListOf();

    private val tabText: ArrayList<String> = arrayListOf()
    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData(bundle: Bundle?) {
        presenter.getSchoolCategory()
    }

    override fun addListener() {
        rxTitle.setLeftFinish(this)
    }

    override fun getP(): HomeSchoolCategoryPresenter {
        return HomeSchoolCategoryPresenter().apply { view = this@HomeSchoolActivity }
    }

    fun getSchoolCategory(result: List<SchoolCategoryBean>) {
        result.let {
            for (item in it) {
                tabText.add(item.text)
            }
            for (item in it) {
                val fragment: Fragment
                // An mdata containing "friends" wins over "index", so such a category always gets
                // the circle fragment.
                if (item.mdata.contains("friends")) {
                    fragment = HomeSchoolCircleFragment.getInstance()
                } else {
                    if (item.mdata.contains("index")) {
                        // The category id is taken from a "cate_id=<n>" path segment
                        val index = item.mdata.split("/".toRegex()).toTypedArray()
                        var id: Int = 0
                        // For example, "x/cate_id=12" splits into "x" and "cate_id=12", then into
                        // "cate_id" and "12", giving id 12. If no segment matches, or the matching
                        // segment holds extra "=" signs, id stays 0. A later matching segment
                        // overrides an earlier one.
                        for (item in index) {
                            if (item.contains("cate_id")) {
                                val data = item.split("=".toRegex()).toTypedArray()
                                if (data.size == 2) {
                                    id = data.get(1).toInt()
                                }
                            }
                        }
                        fragment = HomeSchoolFragment.getInstance(id)
                    } else {
                        fragment = HomeSchoolFragment.getInstance(0)
                    }
                }
                fragments.add(fragment)
            }
            viewPager.adapter = BaseFragmentAdapter(supportFragmentManager, fragments)
            // The limit equals the page count, so every created fragment stays alive while other
            // pages are shown.
            viewPager.offscreenPageLimit = fragments.size
            tab_layout.setViewPager(viewPager, tabText.toTypedArray())

        }

    }
}
