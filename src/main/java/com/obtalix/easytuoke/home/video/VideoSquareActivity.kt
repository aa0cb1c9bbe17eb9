/*
 * Shows a tabbed pager of video categories. initData asks the presenter for the category list, and
 * getVideoCategoryList turns each category into a tab title and a VideoSquareFragment keyed by its
 * cate_id, then attaches both to the pager and the tab strip.
 */
package com.obtalix.easytuoke.home.video

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.gartetix.lib_base.base.BaseFragmentAdapter
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.bean.VideoCategoryListBean
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.home.fragment.VideoSquareFragment
import com.obtalix.easytuoke.home.presenter.VideoSquarePresenter
import kotlinx.android.synthetic.main.activity_video_square.*

/**
 * 视频广场
 */
class VideoSquareActivity : BaseMvpActivity<VideoSquarePresenter>() {

    // Filled in the same order as tabText, so fragment i is the page labelled by tabText[i].
    private val fragments: MutableList<Fragment> = mutableListOf()
    private val tabText: ArrayList<String> = arrayListOf()

    override fun getLayoutId(): Int = R.layout.activity_video_square

    override fun getP(): VideoSquarePresenter {
        return VideoSquarePresenter().apply { setView(this@VideoSquareActivity) }
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun addListener() {
        rxTitle.setLeftFinish(this)
    }

    override fun initData(bundle: Bundle?) {
        presenter.getVideoCategoryList()
    }

    // On an empty list nothing is built and the pager gets no adapter; otherwise entries are
    // appended to the existing lists.
    fun getVideoCategoryList(result: List<VideoCategoryListBean>) {
        if (result.isNotEmpty()){
            for(item in result){
                tabText.add(item.cate_name)
            }

            for (item in result){
                fragments.add(VideoSquareFragment.getInstance(item.cate_id))
            }

            viewPager.adapter = BaseFragmentAdapter(supportFragmentManager, fragments)

            // The limit equals the page count, so with 3 categories every page's fragment is kept
            // rather than destroyed when swiped away.
            viewPager.offscreenPageLimit = fragments.size

            tab_layout.setViewPager(viewPager, tabText.toTypedArray())
        }
    }
}
