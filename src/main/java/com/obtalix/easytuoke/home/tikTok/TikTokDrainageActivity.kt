/*
 * Shows a four-column grid filled from the presenter's index answer, plus a text view for the
 * detail answer. The presenter calls back through getDouYinIndex and getDouyinDetail.
 */
package com.obtalix.easytuoke.home.tikTok

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.bean.DouYinBean
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.home.adapter.TikTokDrainageGridAdapter
import com.obtalix.easytuoke.home.presenter.DouYinPresenter
import kotlinx.android.synthetic.main.activity_tik_tok_drainage.*

/**
 * 抖音引流: the grid of api/v2/douyin/index; a tap shows that item's text from api/v2/douyin/detail.
 */
class TikTokDrainageActivity : BaseMvpActivity<DouYinPresenter>() {
    private val gridAdapter = TikTokDrainageGridAdapter()

    override fun getP(): DouYinPresenter? {
        return DouYinPresenter().apply { this.setView(this@TikTokDrainageActivity) }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_tik_tok_drainage
    }

    override fun initView(savedInstanceState: Bundle?) {
        rxTitle.setTitle("抖音引流")
        tikTokDrainageRv.layoutManager = GridLayoutManager(this, 4)
        tikTokDrainageRv.adapter = gridAdapter
    }

    override fun initData(bundle: Bundle?) {
        presenter.getDouYinIndex()
    }

    override fun addListener() {
        rxTitle.setLeftFinish(this)
        gridAdapter.setOnItemClickListener { _, _, position ->
            // mdata "douyin/detail/id=1": the key=value segments after the route are the params.
            val params = mutableMapOf<String, Any>()
            // drop(2) skips the route segments. For "douyin/detail/id=1" this leaves ["id=1"],
            // which gives the params {id="1"} with the value as a String.
            for (segment in gridAdapter.data[position].mdata.split("/").drop(2)) {
                val pair = segment.split("=")
                // Segments that do not split into exactly two parts are skipped, e.g. "a=b=c"
                // splits into three.
                if (pair.size == 2) params[pair[0]] = pair[1]
            }
            presenter.getDouyinDetail(params)
        }
    }

    fun getDouYinIndex(result: List<DouYinBean>) {
        // setList replaces all items in the grid.
        gridAdapter.setList(result)
    }

    fun getDouyinDetail(result: String) {
        tikTokDrainageTv.text = result
    }
}
