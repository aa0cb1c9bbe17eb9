/*
 * Shows the VIP packages fetched by the presenter and lets the user pick one of three package
 * cards and a payment method, then requests payment parameters and hands them to WeChat Pay or
 * Alipay. initData asks the presenter for the package data, and getVipIndex stores it in
 * vipDataBean and fills the three cards. The card click handlers set packageType, which is an
 * index into vipDataBean.normal. The open button combines that index with an optional code and the
 * checked payment box into a parameter map for the presenter, whose result comes back through
 * getVipWXPayment or getVipAiPayPayment. Listeners and rendering call requireView, so they only
 * work while the fragment's view exists.
 */
package com.obtalix.easytuoke.mine.vip

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseMvpFragment
import com.gartetix.lib_base.bean.VipDataBean
import com.gartetix.lib_base.bean.VipPayMentBean
import com.gartetix.lib_base.event.EnterInfoEvent
import com.gartetix.lib_base.pay.alipay.Alipay
import com.gartetix.lib_base.pay.wxapi.PayWechatManager
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.gartetix.lib_base.view.CustomHeightViewPager
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.mine.presenter.PersonalVipPresenter
import org.greenrobot.eventbus.EventBus
import java.util.HashMap

class PersonalVipFragment : BaseMvpFragment<PersonalVipPresenter>() {
    /**
     * Null unless the fragment was built through getInstance, which is also the only place
     * fragmentId is set.
     */
    private var vp: CustomHeightViewPager? = null
    private var fragmentId = 0
    /**
     * Index into vipDataBean.normal: 0 selects the threeYears card, 1 the twoYears card and 2 the
     * oneYears card. It stays 0 until a card is clicked, so the open button then uses normal[0].
     */
    var packageType = 0
    /**
     * Null until getVipIndex runs; while it is null the open button sends no request.
     */
    var vipDataBean: VipDataBean? = null

    // payType 微信支付或支付宝支付 1 微信 2 支付宝
    var payType = 1
    /**
     * Asks the presenter for the package list that getVipIndex renders.
     */
    public override fun initData() {
        presenter.getVipIndex()
    }

    /**
     * Registers this fragment's content view with the pager under fragmentId before delegating to
     * the base class; this is skipped when vp is null.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (vp != null) {
            vp!!.setObjectForPosition(getMContentView(), fragmentId)
        }
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Each click handler here uses the same debounce. A click is accepted only if more than 1000
     * ms have passed since the last accepted click on that same view, and only accepted clicks
     * update the stored time. For example, a click at 5000 is accepted, one at 5600 is ignored and
     * one at 6100 is accepted. Views that implement Checkable skip this check.
     */
    public override fun addListener() {
        requireView().findViewById<LinearLayout>(R.id.threeYearsLine).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View) {
                val threeYearsLine=v
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - threeYearsLine.getLastClickTime() > 1000 || threeYearsLine is Checkable) {
                    threeYearsLine.setLastClickTime(currentTimeMillis)
                    // Selects normal[0], whose name, price and description getVipIndex put on the
                    // threeYears card.
                    packageType = 0
                    // Every card handler restyles all three cards, so the result does not depend
                    // on the previous selection. Only the selected card shows its tag, the
                    // selected background and orange text; the other two are reset to the plain
                    // background and black text.
                    requireView().findViewById<TextView>(R.id.threeTJTv).setVisibility(View.VISIBLE)
                    requireView().findViewById<TextView>(R.id.twoTJTv).setVisibility(View.INVISIBLE)
                    requireView().findViewById<TextView>(R.id.oneTJTv).setVisibility(View.INVISIBLE)
                    requireView().findViewById<LinearLayout>(R.id.threeYearsLine)
                        .setBackgroundResource(R.drawable.vip_personal_k_bg)
                    requireView().findViewById<LinearLayout>(R.id.twoYearsLine)
                        .setBackgroundResource(R.drawable.vip_personal_k_h_bg)
                    requireView().findViewById<LinearLayout>(R.id.oneYearsLine)
                        .setBackgroundResource(R.drawable.vip_personal_k_h_bg)
                    requireView().findViewById<TextView>(R.id.threeYearsUnit)
                        .setTextColor(resources.getColor(R.color.color_FE953A))
                    requireView().findViewById<TextView>(R.id.threeYearsMoney)
                        .setTextColor(resources.getColor(R.color.color_FE953A))
                    requireView().findViewById<TextView>(R.id.twoYearsUnit)
                        .setTextColor(resources.getColor(R.color.black))
                    requireView().findViewById<TextView>(R.id.twoYearsMoney)
                        .setTextColor(resources.getColor(R.color.black))
                    requireView().findViewById<TextView>(R.id.oneYearsUnit)
                        .setTextColor(resources.getColor(R.color.black))
                    requireView().findViewById<TextView>(R.id.oneYearsMoney)
                        .setTextColor(resources.getColor(R.color.black))
                }
            }
        })
        requireView().findViewById<LinearLayout>(R.id.twoYearsLine).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View) {
                val twoYearsLine=v
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - twoYearsLine.getLastClickTime() > 1000 || twoYearsLine is Checkable) {
                    twoYearsLine.setLastClickTime(currentTimeMillis)
                    // Selects normal[1], shown on the twoYears card.
                    packageType = 1
                    requireView().findViewById<TextView>(R.id.threeTJTv).setVisibility(View.INVISIBLE)
                    requireView().findViewById<TextView>(R.id.twoTJTv).setVisibility(View.VISIBLE)
                    requireView().findViewById<TextView>(R.id.oneTJTv).setVisibility(View.INVISIBLE)
                    requireView().findViewById<LinearLayout>(R.id.threeYearsLine)
                        .setBackgroundResource(R.drawable.vip_personal_k_h_bg)
                    requireView().findViewById<LinearLayout>(R.id.twoYearsLine)
                        .setBackgroundResource(R.drawable.vip_personal_k_bg)
                    requireView().findViewById<LinearLayout>(R.id.oneYearsLine)
                        .setBackgroundResource(R.drawable.vip_personal_k_h_bg)
                    requireView().findViewById<TextView>(R.id.threeYearsUnit)
                        .setTextColor(resources.getColor(R.color.black))
                    requireView().findViewById<TextView>(R.id.threeYearsMoney)
                        .setTextColor(resources.getColor(R.color.black))
                    requireView().findViewById<TextView>(R.id.twoYearsUnit)
                        .setTextColor(resources.getColor(R.color.color_FE953A))
                    requireView().findViewById<TextView>(R.id.twoYearsMoney)
                        .setTextColor(resources.getColor(R.color.color_FE953A))
                    requireView().findViewById<TextView>(R.id.oneYearsUnit)
                        .setTextColor(resources.getColor(R.color.black))
                    requireView().findViewById<TextView>(R.id.oneYearsMoney)
                        .setTextColor(resources.getColor(R.color.black))
                }
            }
        })
        requireView().findViewById<LinearLayout>(R.id.oneYearsLine).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View) {
                val oneYearsLine=v
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - oneYearsLine.getLastClickTime() > 1000 || oneYearsLine is Checkable) {
                    oneYearsLine.setLastClickTime(currentTimeMillis)
                    // Selects normal[2], shown on the oneYears card.
                    packageType = 2
                    requireView().findViewById<TextView>(R.id.threeTJTv).setVisibility(View.INVISIBLE)
                    requireView().findViewById<TextView>(R.id.twoTJTv).setVisibility(View.INVISIBLE)
                    requireView().findViewById<TextView>(R.id.oneTJTv).setVisibility(View.VISIBLE)
                    requireView().findViewById<LinearLayout>(R.id.threeYearsLine)
                        .setBackgroundResource(R.drawable.vip_personal_k_h_bg)
                    requireView().findViewById<LinearLayout>(R.id.twoYearsLine)
                        .setBackgroundResource(R.drawable.vip_personal_k_h_bg)
                    requireView().findViewById<LinearLayout>(R.id.oneYearsLine)
                        .setBackgroundResource(R.drawable.vip_personal_k_bg)
                    requireView().findViewById<TextView>(R.id.threeYearsUnit)
                        .setTextColor(resources.getColor(R.color.black))
                    requireView().findViewById<TextView>(R.id.threeYearsMoney)
                        .setTextColor(resources.getColor(R.color.black))
                    requireView().findViewById<TextView>(R.id.twoYearsUnit)
                        .setTextColor(resources.getColor(R.color.black))
                    requireView().findViewById<TextView>(R.id.twoYearsMoney)
                        .setTextColor(resources.getColor(R.color.black))
                    requireView().findViewById<TextView>(R.id.oneYearsUnit)
                        .setTextColor(resources.getColor(R.color.color_FE953A))
                    requireView().findViewById<TextView>(R.id.oneYearsMoney)
                        .setTextColor(resources.getColor(R.color.color_FE953A))
                }
            }
        })
        // Keeps the two payment boxes opposite. Checking WeChat unchecks Alipay, and Alipay's
        // listener then sets WeChat to true again. That is no change, so no further callback fires
        // and the loop ends.
        requireView().findViewById<CheckBox>(R.id.vipWXPayCheckBox).setOnCheckedChangeListener { buttonView, isChecked ->
                requireView().findViewById<CheckBox>(R.id.vipZFBPayCheckBox)
                    .setChecked(!isChecked)
        }
        requireView().findViewById<CheckBox>(R.id.vipZFBPayCheckBox).setOnCheckedChangeListener {  buttonView, isChecked ->
                requireView().findViewById<CheckBox>(R.id.vipWXPayCheckBox)
                    .setChecked(!isChecked)
        }
        // Toggles the code input row: a VISIBLE row becomes GONE, and any other state, including
        // INVISIBLE, becomes VISIBLE.
        requireView().findViewById<TextView>(R.id.vipBusinessCodeTv).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View) {
                val vipBusinessCodeTv=v
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - vipBusinessCodeTv.getLastClickTime() > 1000 || vipBusinessCodeTv is Checkable) {
                    vipBusinessCodeTv.setLastClickTime(currentTimeMillis)
                    if (requireView().findViewById<LinearLayout>(R.id.vipBusinessCode).getVisibility() == View.VISIBLE) requireView().findViewById<LinearLayout>(R.id.vipBusinessCode).setVisibility(View.GONE) else requireView().findViewById<LinearLayout>(
                        R.id.vipBusinessCode
                    ).setVisibility(View.VISIBLE)
                }
            }
        })
        // Only clears the entered code; the row's visibility is left as it is.
        requireView().findViewById<ImageView>(R.id.vipBusinessCodeDel).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View) {
                val vipBusinessCodeDel=v
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - vipBusinessCodeDel.getLastClickTime() > 1000 || vipBusinessCodeDel is Checkable) {
                    vipBusinessCodeDel.setLastClickTime(currentTimeMillis)
                    requireView().findViewById<EditText>(R.id.vipBusinessCodeEdit).setText("")
                }
            }
        })
        requireView().findViewById<TextView>(R.id.vipOpenBtn).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View) {
                val vipOpenBtn=v
                val currentTimeMillis = System.currentTimeMillis()
                // Uses a 1500 ms window instead of the 1000 ms used by the other handlers.
                if (currentTimeMillis - vipOpenBtn.getLastClickTime() > 1500 || vipOpenBtn is Checkable) {
                    vipOpenBtn.setLastClickTime(currentTimeMillis)
                    // The code is trimmed, so input made only of spaces becomes empty and is left
                    // out of the request.
                    val vip_code =
                        requireView().findViewById<EditText>(R.id.vipBusinessCodeEdit).getText()
                            .toString().trim()
                    if (vipDataBean != null) {
                        val list = vipDataBean!!.normal
                        val params: MutableMap<String, Any> =
                            HashMap<String, Any>()
                        // Requires normal to hold at least packageType + 1 entries; with the three
                        // cards this means at least three.
                        params["id"] = list[packageType].id
                        // 业务代码不强制输入
                        if (ObjectUtils.isNotEmpty(vip_code)) {
                            params["vip_code"] = vip_code
                        }
                        // 微信or支付宝
                        payType = if (requireView().findViewById<CheckBox>(R.id.vipWXPayCheckBox).isChecked) 1 else 2
                        // Each branch sets params["type"] and calls a different presenter method;
                        // the matching fragment callback then starts that payment SDK.
                        when (payType) {
                            1 -> {// 微信支付
                                params["type"] = "wechat"
                                presenter.getVipWXPayment(params)
                            }
                            2 ->{
                                params["type"] = "alipay"
                                presenter.getVipAiPayPayment(params)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Stores the response for the open button, then posts the first non-empty content as a
     * webViewLoadData event. Normal packages are checked first, enterprise packages only if no
     * normal package has content, and if neither has any, no event is posted. After that it fills
     * the three cards from normal[0] to normal[2], so normal must have at least three entries.
     */
    fun getVipIndex(result: VipDataBean) {
        vipDataBean = result
        val normal = result.normal
        // Stays empty unless a normal package supplied content, and the enterprise fallback below
        // depends on that.
        var content = ""
        for (enterprise in normal) {
            if (ObjectUtils.isNotEmpty(enterprise.content)) {
                content = enterprise.content
                EventBus.getDefault().post(
                    EnterInfoEvent("webViewLoadData", enterprise.content)
                )
                break
            }
        }
        // Searches the enterprise list only when no normal package had content.
        if (ObjectUtils.isEmpty(content)) {
            for (enterprise in result.enterprise) {
                if (ObjectUtils.isNotEmpty(enterprise.content)) {
                    EventBus.getDefault().post(
                        EnterInfoEvent("webViewLoadData", enterprise.content)
                    )
                    break
                }
            }
        }
        // Index 0 goes to the threeYears views, 1 to twoYears and 2 to oneYears, matching the
        // packageType values set by the card handlers.
        requireView().findViewById<TextView>(R.id.vipYear1Tv).setText(normal[0].name)
        requireView().findViewById<TextView>(R.id.threeYearsMoney).setText(normal[0].money)
        requireView().findViewById<TextView>(R.id.des1Tv).setText(normal[0].desc)
        requireView().findViewById<TextView>(R.id.vipYear2Tv).setText(normal[1].name)
        requireView().findViewById<TextView>(R.id.twoYearsMoney).setText(normal[1].money)
        requireView().findViewById<TextView>(R.id.des2Tv).setText(normal[1].desc)
        requireView().findViewById<TextView>(R.id.vipYear3Tv).setText(normal[2].name)
        requireView().findViewById<TextView>(R.id.oneYearsMoney).setText(normal[2].money)
        requireView().findViewById<TextView>(R.id.des3Tv).setText(normal[2].desc)
    }

    fun getVipWXPayment(result: VipPayMentBean) {
        // Passes the server's payment bean to PayWechatManager, which builds the WeChat pay
        // request; the activity is cast to Context, so it must be attached.
        PayWechatManager(activity as Context).createPayReq(result)
    }

    /**
     * Receives the Alipay order parameter string and starts the payment with it.
     */
    fun getVipAiPayPayment(result: String){
        doAliPay(result)
    }
    /**
     * Builds the Alipay client with a result callback and starts it with doPay. Success with
     * non-empty data posts an event named WXPayEntryActivity with an empty payload; the pending,
     * failed and cancelled outcomes only show a toast.
     */
    private fun doAliPay(pay_param: String){
        Alipay(activity as Context, pay_param, object : Alipay.AlipayResultCallBack {
            override fun onSuccess(aliPayData: Alipay.AliPayData) {
                // An empty success payload posts nothing.
                if (ObjectUtils.isNotEmpty(aliPayData)){
                    EventBus.getDefault().post(EnterInfoEvent("WXPayEntryActivity", ""))
                }
            }

            override fun onDealing() {
                ToastUtils.showShort("支付处理中...")

            }

            override fun onError(error_code: Int) {
                ToastUtils.showShort("支付失败，请重新支付")

            }

            override fun onCancel() {
                ToastUtils.showShort("取消支付")

            }
        }).doPay()
    }
    /**
     * Links the new presenter to this fragment so that its results can reach the callbacks above.
     */
    override fun getP(): PersonalVipPresenter {
        return PersonalVipPresenter().apply {
            setView(this@PersonalVipFragment)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_personal_vip
    }

    override fun initView(savedInstanceState: Bundle?, rootView: View) {}

    companion object {
        /**
         * The only path that sets vp and fragmentId; a fragment created with the plain constructor
         * keeps vp null and skips pager registration in onViewCreated.
         */
        fun getInstance(virePagr: CustomHeightViewPager, fragmentID: Int): PersonalVipFragment {
            val fragment = PersonalVipFragment()
            fragment.vp = virePagr
            fragment.fragmentId = fragmentID
            return fragment
        }
    }
}
