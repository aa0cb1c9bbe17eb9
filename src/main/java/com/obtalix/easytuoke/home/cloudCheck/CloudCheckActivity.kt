/*
 * Shows the cloud check landing screen: initData asks CloudCheckPresenter for the company index,
 * and getCompanyIndex fills the banner, a two-column grid of tip images, the hot search line and
 * the subtitle from that result. Tapping the search box opens NewCloudCheckSearchActivity.
 */
package com.obtalix.easytuoke.home.cloudCheck

import android.os.Bundle
import android.widget.Checkable

import androidx.recyclerview.widget.GridLayoutManager

import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.bean.CompanyIndexBean
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.lastClickTime
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.home.cloudCheck.newSearch.NewCloudCheckSearchActivity
import com.obtalix.easytuoke.home.presenter.CloudCheckPresenter
import kotlinx.android.synthetic.main.activity_cloud_check.*

class CloudCheckActivity : BaseMvpActivity<CloudCheckPresenter>() {

    private val cloudCheckAdapter = CloudCheckAdapter()
    // Created lazily on first access in initView, so mContext is read then rather than during
    // construction.
    private val gridLayoutManager by lazy { GridLayoutManager(mContext,2) }

    override fun addListener() {
        rxTitle.setLeftFinish(this)
        // A tap within 1000 ms of the last accepted one is ignored, and the time of each accepted
        // tap is kept on the view itself in lastClickTime.
        searchTv.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // 防止重复点击：与上次点击间隔超过1000ms才响应
            if (currentTimeMillis - searchTv.lastClickTime > 1000L || searchTv is Checkable) {
                searchTv.lastClickTime = currentTimeMillis
                startActivity(NewCloudCheckSearchActivity::class.java)
            }
        }
    }

    // Receives the index result: tips.data goes to the grid adapter and tips.title goes to
    // subtoolTv.
    fun getCompanyIndex(result: CompanyIndexBean){
       GlideUtil.load(mContext,result.banner,cloudCheckIv,R.drawable.home_check_01)
        cloudCheckAdapter.setList(result.tips.data)
        // Each host entry is followed by one space, so ["a", "b"] becomes "a b " with a trailing
        // space.
        val  hostData = StringBuilder()
        for (host in result.host) {
            hostData.append("$host ")
        }

        topSearchTv.text = hostData.toString()
        subtoolTv.text = result.tips.title

    }

    override fun initData(bundle: Bundle?) {
        presenter.getCompanyIndex()
    }

    override fun initView(savedInstanceState: Bundle?) {
        rv.layoutManager = gridLayoutManager
        rv.adapter = cloudCheckAdapter
    }

    override fun getColorTheme(): Int? {
        return R.color.tou_ming
    }
    override fun fitsSystemWindows(): Boolean = false
    override fun getLayoutId(): Int = R.layout.activity_cloud_check
    // The presenter is given this activity as its view before it is returned.
    override fun getP(): CloudCheckPresenter = CloudCheckPresenter().apply { setView(this@CloudCheckActivity) }


}
