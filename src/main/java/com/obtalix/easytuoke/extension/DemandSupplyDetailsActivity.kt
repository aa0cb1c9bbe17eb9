/*
 * Shows the detail screen for one demand or supply entry. initData reads an id and a requestType
 * from the launch bundle and asks the presenter for the matching detail. getDemandDetail fills the
 * views from a Hot result and decides whether the call and copy buttons are shown. Both buttons
 * read the phone number back from contactTv and drop repeat clicks using a per-view lastClickTime.
 */
package com.obtalix.easytuoke.extension

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.Hot
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.lastClickTime
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.gartetix.lib_base.view.TitleView
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.extension.presenter.DemandSupplyDetailsPresenter
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DemandSupplyDetailsActivity : BaseMvpActivity<DemandSupplyDetailsPresenter>() {
    /**
     * id and requestType stay empty when no bundle is passed, so no detail request is made in that
     * case.
     */
    private var id = ""
    private var requestType = ""
    override fun getP() = DemandSupplyDetailsPresenter().apply { setView(this@DemandSupplyDetailsActivity) }

    override fun getLayoutId() = R.layout.activity_demandsupply_details

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData(bundle: Bundle?) {
        if (bundle != null) {
            // Missing keys fall back to "1", so a bundle without requestType loads a demand
            // detail.
            id = bundle.getString("id", "1")
            requestType = bundle.getString("requestType", "1")
        }
        val map = HashMap<String, Any>()
        map["id"] = id
        // Only "1" (demand) and "2" (supply) send a request; any other value, including the empty
        // default, matches no branch.
        when (requestType) {
            "1" -> {
                presenter.demandDetail(map)
            }
            "2" -> {
                presenter.supplyDetail(map)
            }
        }

    }

    override fun addListener() {
        findViewById<TitleView>(R.id.rxTitle).setLeftFinish(this)
    }

    fun getDemandDetail(result: Hot) {
        findViewById<TextView>(R.id.titleTv).text = result.title
        findViewById<TextView>(R.id.browseTv).text = "${result.views}人浏览"
        findViewById<TextView>(R.id.industryTv).text = "所属行业：${result.cate_name}"
        findViewById<TextView>(R.id.contactTv).text = result.mobile
        GlideUtil.load(mContext, result.images, findViewById<ImageView>(R.id.pictureIv))
        findViewById<TextView>(R.id.detailDescTv).text = result.desc
        // add_time is multiplied by 1000 before formatting, treating it as seconds; for example,
        // 1600000000 becomes 1600000000000 ms.
        findViewById<TextView>(R.id.timeTv).text = TimeUtils.millis2String(result.add_time * 1000)
        // The call button is shown only for a non-blank number that is not the placeholder "-".
        if (!StringUtils.isTrimEmpty(result.mobile) && !StringUtils.equals("-", result.mobile) && result.mobile.isNotEmpty()) {
            findViewById<Button>(R.id.callBtn).visibility = View.VISIBLE
        }
        // The copy button is shown only for numbers starting with "1".
        if (result.mobile.startsWith("1")) {
            findViewById<Button>(R.id.copyBtn).visibility = View.VISIBLE
        }
        val callBtn = findViewById<Button>(R.id.callBtn)
        callBtn.setOnClickListener {
            // ignore repeated clicks within one second
            val currentTimeMillis = System.currentTimeMillis()
            // A click passes only if more than 1000 ms have elapsed since the last accepted click;
            // clicks at 0 ms and 800 ms run only the first.
            if (currentTimeMillis - callBtn.lastClickTime > 1000L || callBtn is Checkable) {
                callBtn.lastClickTime = currentTimeMillis
                // The coroutine waits on the main thread for the call permission; a denial throws
                // InlineRequestPermissionException, which shows a toast instead of dialling.
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        this@DemandSupplyDetailsActivity.requestPermissionsForResult(
                            *Common.permissionsCallPhone
                        )
                        // The number is re-read from contactTv, which getDemandDetail set to
                        // result.mobile.
                        PhoneUtils.call(findViewById<TextView>(R.id.contactTv).text.toString())
                    } catch (e: InlineRequestPermissionException) {
                        ToastUtils.showShort("请同意拨打电话权限")
                    }
                }
            }

        }
        val copyBtn = findViewById<Button>(R.id.copyBtn)
        copyBtn.setOnClickListener {
            // ignore repeated clicks within one second
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - copyBtn.lastClickTime > 1000L || copyBtn is Checkable) {
                copyBtn.lastClickTime = currentTimeMillis
                // Copies the same contactTv text the call button dials, then confirms with a
                // toast.
                ClipboardUtils.copyText("Label", findViewById<TextView>(R.id.contactTv).text)
                ToastUtils.showShort("复制成功")
            }
        }

    }
}
