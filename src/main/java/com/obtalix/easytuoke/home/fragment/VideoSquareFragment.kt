/*
 * Shows a two-column grid of videos for one videoType, loaded page by page through the presenter.
 * Page 1 replaces the rows and later pages append, with loadedPage tracking the last page that
 * returned rows. Tapping a cell opens TikTok2Activity with the whole current list as JSON, the
 * tapped index and the type. While that runs, RefreshInfoEvent messages tagged for this type carry
 * a row index whose like state is toggled here, so the grid's counts stay in step.
 */
package com.obtalix.easytuoke.home.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.gartetix.lib_base.base.BaseMvpFragment
import com.gartetix.lib_base.bean.VideoList
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.home.adapter.VideoSquareAdapter
import com.obtalix.easytuoke.home.presenter.VideoSquareListPresenter
import com.obtalix.easytuoke.home.video.TikTok2Activity
import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.fargment_video_square.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoSquareFragment : BaseMvpFragment<VideoSquareListPresenter>() {
    private var videoType: Int = 0
    var videoSquareAdapter =  VideoSquareAdapter()
    private var page = 1
    // Last page whose rows were shown; load-more requests the page after it.
    private var loadedPage = 1
    /**
     * Index of the row most recently toggled by an event; -1 means none.
     */
    private var mCurPos = -1
    companion object {
        fun getInstance(videoType: Int): VideoSquareFragment {
            val fragment = VideoSquareFragment()
            var bundle = Bundle()
            bundle.putInt("videoType",videoType)
            fragment.arguments = bundle
            return fragment
        }
    }
    private val gridLayoutManager by lazy { GridLayoutManager(activity,2) }

    override fun getLayoutId(): Int {
        return R.layout.fargment_video_square
    }

    /**
     * Returning true lets the base class register this fragment with EventBus, so onRefresh
     * receives events.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        rv.apply {
            layoutManager = gridLayoutManager
            adapter= videoSquareAdapter
        }
    }

    override fun initData() {
        arguments?.let {
            videoType =  it.getInt("videoType")
        }

        // The listeners are attached in initData, after videoType has been read from the
        // arguments.
        smartRefresh.setOnRefreshListener {
            page = 1
            getData()
        }
        smartRefresh.setOnLoadMoreListener {
            // Example: with pages 1 to 3 loaded, this asks for page 4. If page 4 is empty,
            // loadedPage stays 3 and the next load-more asks for 4 again.
            page = loadedPage + 1
            getData()
        }
        multipleStatusView.setOnRetryClickListener {
            page = 1
            getData()
        }

        videoSquareAdapter.setOnItemClickListener { adapter, view, position ->
            val data = Bundle()
            // The full list is serialized, not just the tapped item; mIndex tells the player where
            // to start.
            data.putString("data",GsonUtils.toJson(videoSquareAdapter.data))
            data.putInt("mIndex",position)
            data.putInt("videoType",videoType)
            startActivity(TikTok2Activity::class.java,data)

        }


    }

    override fun onLazyLoadOnce() {
       getData()
    }


    private fun getData(){
        val map: MutableMap<String, Any> = HashMap()
        map["cate_id"] = videoType
        map["page"] = page
        presenter.getVideoList(map)

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(event: RefreshInfoEvent){
        // The tag includes videoType, so with videoType 3 only "VideoSquareFragment3" is handled
        // here, and fragments for other types ignore it.
        if(ObjectUtils.equals(event.type,"VideoSquareFragment$videoType")){
            (event.data as Int).run {
                mCurPos = (event.data as Int)
                if(mCurPos != -1)
                {
                    // Toggle: a row with is_digg 0 becomes 1 with digg plus one; any other value
                    // becomes 0 with digg minus one.
                    if(videoSquareAdapter.data[mCurPos].is_digg == 0){
                        videoSquareAdapter.data[mCurPos].is_digg = 1
                        videoSquareAdapter.data[mCurPos].digg++
                    }else{
                        videoSquareAdapter.data[mCurPos].is_digg = 0
                        videoSquareAdapter.data[mCurPos].digg--

                    }
                    // Only the changed cell is rebound.
                    videoSquareAdapter.notifyItemChanged(mCurPos)
                }

            }
        }
    }


    override fun <VT : Any?> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer<VT>(smartRefresh)
    }

    override fun <VT : Any?> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer<VT>(multipleStatusView)
    }

    /**
     * Called with the presenter's result. An empty page 1 shows the empty state without clearing
     * the adapter, and an empty later page leaves the list as it is.
     */
    fun getVideoList(data: List<VideoList.Data>) {
        if (data.isNotEmpty()) {
            multipleStatusView.showContent()
            // Set only when rows arrived, so paging never moves past an empty page.
            loadedPage = page
            if (page == 1)
                videoSquareAdapter.setList(data)
            else
                videoSquareAdapter.addData(data)

        }else if (page == 1){
            multipleStatusView.showEmpty()
        }
    }

    override fun getP(): VideoSquareListPresenter {
        return VideoSquareListPresenter().apply {
            setView(this@VideoSquareFragment)
        }
    }


}
