/*
 * Shows a list of CityWideBean entries that arrive as a JSON string under the bundle key "data",
 * and lets the user copy every entry's numbers to the clipboard. initView attaches a linear layout
 * manager and CityWideAdapter to the RecyclerView. initData parses the JSON and hands the list to
 * the adapter. addListener wires the title's back action and the copy button, which reads the rows
 * from the adapter's data.
 */
package com.obtalix.easytuoke.home.nearSource

import android.os.Bundle
import android.widget.Checkable
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.CityWideBean
import com.gartetix.lib_base.utils.lastClickTime
import com.gartetix.lib_base.view.TitleView
import com.obtalix.easytuoke.R
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * des:同城列表
 */
class CityWideActivity() : BaseActivity() {

    private var data: MutableList<CityWideBean> = mutableListOf()
    val cityWideAdapter = CityWideAdapter()

    private val linearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rv).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rv).adapter = cityWideAdapter
    }

    override fun initData(bundle: Bundle?) {
        bundle?.getString("data")?.let {
            if (ObjectUtils.isNotEmpty(it)) {
                val type: Type = object : TypeToken<List<CityWideBean>>() {}.type
                // Parses the string as a list of CityWideBean. A missing or empty "data" string
                // leaves the field as the empty list it was created with.
                val data: MutableList<CityWideBean> = GsonUtils.fromJson(it, type)
                this.data = data
            }
        }
        // Runs even when nothing was parsed, so the adapter gets an empty list and shows no rows.
        cityWideAdapter.setList(data)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_city_wide
    }

    override fun addListener() {
        findViewById<TitleView>(R.id.rxTitle).setLeftFinish(this@CityWideActivity)
        val copyAllNumber = findViewById<TextView>(R.id.copyAllNumber)
        copyAllNumber.setOnClickListener {
            // ignore repeated clicks within one second
            val currentTimeMillis = System.currentTimeMillis()
            // Passes when more than 1000 ms have gone by since the last accepted click. A
            // Checkable view skips this check.
            if (currentTimeMillis - copyAllNumber.lastClickTime > 1000L || copyAllNumber is Checkable) {
                copyAllNumber.lastClickTime = currentTimeMillis
                // With no rows, nothing is copied and no toast is shown.
                if (cityWideAdapter.data.size > 0) {
                    val mStringBuffer = StringBuffer()
                    for (i: Int in 0 until cityWideAdapter.data.size) {
                        // Each row adds one line: mobileNumber, a space, mobile, then a newline.
                        // Three rows give three lines.
                        mStringBuffer.append(cityWideAdapter.data[i].mobileNumber + " " + cityWideAdapter.data.get(i).mobile+"\n")
                    }
                    ClipboardUtils.copyText("Label", mStringBuffer.toString())
                    ToastUtils.showShort("复制成功")
                }
            }
        }
    }
}
