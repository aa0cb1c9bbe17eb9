/*
 * Shows the enterprise VIP packages, keeps a purchase quantity and its discounted price in sync,
 * and starts a WeChat or Alipay payment. The presenter fetches the package data and returns it
 * through getVipIndex, which stores it in vipDataBean and fills in the three package cards.
 * Clicking a card sets packageType, and the plus and minus buttons change quantity. Each of these
 * then reruns the same pricing steps against enterprise[packageType]. Until vipDataBean arrives,
 * those handlers only update the count text. Submitting sends the chosen package id, quantity and
 * optional code to the presenter, which calls back into getVipWXPayment or getVipAiPayPayment.
 */
package com.obtalix.easytuoke.mine.vip

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseMvpFragment
import com.gartetix.lib_base.bean.VipDataBean
import com.gartetix.lib_base.bean.VipPayMentBean
import com.gartetix.lib_base.event.EnterInfoEvent
import com.gartetix.lib_base.pay.alipay.Alipay
import com.gartetix.lib_base.pay.wxapi.PayWechatManager
import com.gartetix.lib_base.utils.ArithUtils
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.gartetix.lib_base.view.CustomHeightViewPager
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.mine.presenter.CompanyVipPresenter
import kotlinx.android.synthetic.main.fragment_company_vip.*
import org.greenrobot.eventbus.EventBus

/**
 * The presenter is built in getP and linked back to this view, so the presenter can call the
 * public callbacks below.
 */
class CompanyVipFragment : BaseMvpFragment<CompanyVipPresenter>() {

    /**
     * Set only by getInstance; it stays null when the fragment is created any other way.
     */
    private var vp: CustomHeightViewPager? = null
    /**
     * Index into vipDataBean.enterprise. It also decides which card is highlighted: 0 highlights
     * the threeYears views, which show enterprise[0].
     */
    internal var packageType: Int = 0 // 0 --> line3年，1 --> line2年，2 --> line1年

    /**
     * Read from the WeChat checkbox only at submit time.
     */
    internal var payType: Int = 1 // 1 --> wx，2 --> ali

    /**
     * Null until getVipIndex runs; every pricing step checks this first and skips the price text
     * while it is null.
     */
    internal var vipDataBean: VipDataBean? = null
    /**
     * Starts at 5, which is also the lowest value the minus button allows.
     */
    internal var quantity: Int = 5

    /**
     * Position this fragment registers under with the pager in onViewCreated.
     */
    private var fragmentId = 0

    override fun getP(): CompanyVipPresenter {
        val companyVipPresenter = CompanyVipPresenter()
        companyVipPresenter.setView(this)
        return companyVipPresenter
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_company_vip
    }

    override fun initView(savedInstanceState: Bundle?, rootView: View) {

    }

    /**
     * Registers the content view with the custom-height pager at this fragment's position before
     * the base class continues view setup.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        vp?.setObjectForPosition(mContentView, fragmentId)
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Asynchronous; the result comes back through getVipIndex.
     */
    override fun initData() {
        presenter.getVipIndex()
    }

    override fun addListener() {
        // Strike-through on the three description texts.
        des1Tv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        des2Tv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        des3Tv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG

        // In every click handler, a click within 1000 ms of the view's last accepted click is
        // ignored unless the view is Checkable. Each package click sets packageType, moves the
        // highlight to its own card and reprices through switchQuantity.
        threeYearsLine.setOnClickListener { v ->

            if (System.currentTimeMillis() - v.getLastClickTime() > 1000 || v is Checkable) {
                v.setLastClickTime(System.currentTimeMillis())
                packageType = 0
                threeTJTv.visibility = View.VISIBLE
                twoTJTv.visibility = View.INVISIBLE
                oneTJTv.visibility = View.INVISIBLE
                threeYearsLine.setBackgroundResource(R.drawable.vip_personal_k_bg)
                twoYearsLine.setBackgroundResource(R.drawable.vip_personal_k_h_bg)
                oneYearsLine.setBackgroundResource(R.drawable.vip_personal_k_h_bg)
                threeYearsUnit.setTextColor(resources.getColor(R.color.color_FE953A))
                threeYearsMoney.setTextColor(resources.getColor(R.color.color_FE953A))
                twoYearsUnit.setTextColor(resources.getColor(R.color.black))
                twoYearsMoney.setTextColor(resources.getColor(R.color.black))
                oneYearsUnit.setTextColor(resources.getColor(R.color.black))
                oneYearsMoney.setTextColor(resources.getColor(R.color.black))
                switchQuantity()
            }
        }

        // Same as the card above, for packageType 1 and enterprise[1].
        twoYearsLine.setOnClickListener { v ->

            if (System.currentTimeMillis() - v.getLastClickTime() > 1000 || v is Checkable) {
                v.setLastClickTime(System.currentTimeMillis())
                packageType = 1
                threeTJTv.visibility = View.INVISIBLE
                twoTJTv.visibility = View.VISIBLE
                oneTJTv.visibility = View.INVISIBLE
                threeYearsLine.setBackgroundResource(R.drawable.vip_personal_k_h_bg)
                twoYearsLine.setBackgroundResource(R.drawable.vip_personal_k_bg)
                oneYearsLine.setBackgroundResource(R.drawable.vip_personal_k_h_bg)
                threeYearsUnit.setTextColor(resources.getColor(R.color.black))
                threeYearsMoney.setTextColor(resources.getColor(R.color.black))
                twoYearsUnit.setTextColor(resources.getColor(R.color.color_FE953A))
                twoYearsMoney.setTextColor(resources.getColor(R.color.color_FE953A))
                oneYearsUnit.setTextColor(resources.getColor(R.color.black))
                oneYearsMoney.setTextColor(resources.getColor(R.color.black))
                switchQuantity()
            }
        }

        // Same again, for packageType 2 and enterprise[2].
        oneYearsLine.setOnClickListener { v ->

            if (System.currentTimeMillis() - v.getLastClickTime() > 1000 || v is Checkable) {
                v.setLastClickTime(System.currentTimeMillis())
                packageType = 2
                threeTJTv.visibility = View.INVISIBLE
                twoTJTv.visibility = View.INVISIBLE
                oneTJTv.visibility = View.VISIBLE
                threeYearsLine.setBackgroundResource(R.drawable.vip_personal_k_h_bg)
                twoYearsLine.setBackgroundResource(R.drawable.vip_personal_k_h_bg)
                oneYearsLine.setBackgroundResource(R.drawable.vip_personal_k_bg)
                threeYearsUnit.setTextColor(resources.getColor(R.color.black))
                threeYearsMoney.setTextColor(resources.getColor(R.color.black))
                twoYearsUnit.setTextColor(resources.getColor(R.color.black))
                twoYearsMoney.setTextColor(resources.getColor(R.color.black))
                oneYearsUnit.setTextColor(resources.getColor(R.color.color_FE953A))
                oneYearsMoney.setTextColor(resources.getColor(R.color.color_FE953A))
                switchQuantity()
            }
        }

        // The two listeners keep the checkboxes opposite. Checking WeChat unchecks Alipay, whose
        // listener then sets WeChat to checked. WeChat already is checked, so nothing changes and
        // the chain stops.
        vipWXPayCheckBox.setOnCheckedChangeListener { _, isChecked -> vipZFBPayCheckBox.setChecked(!isChecked) }
        vipZFBPayCheckBox.setOnCheckedChangeListener { _, isChecked -> vipWXPayCheckBox.setChecked(!isChecked) }

        submitOrderNumSubtract.setOnClickListener { v ->

            if (System.currentTimeMillis() - v.getLastClickTime() > 1000 || v is Checkable) {
                v.setLastClickTime(System.currentTimeMillis())
                // Quantity never goes below 5; at 5 a toast is shown instead of decrementing.
                if (quantity == 5) {
                    ToastUtils.showShort("购买数量不能小于5")
                } else {
                    subtractQuantity()
                }
            }
        }

        // No upper limit is applied to the quantity.
        submitOrderNumAdd.setOnClickListener { v ->

            if (System.currentTimeMillis() - v.getLastClickTime() > 1000 || v is Checkable) {
                v.setLastClickTime(System.currentTimeMillis())
                plusQuantity()
            }
        }

        // Toggles the code entry between visible and gone; hiding it does not clear what was
        // typed.
        vipBusinessCodeTv.setOnClickListener { v ->

            if (System.currentTimeMillis() - v.getLastClickTime() > 1000 || v is Checkable) {
                v.setLastClickTime(System.currentTimeMillis())
                if (vipBusinessCode.visibility == View.VISIBLE) {
                    vipBusinessCode.visibility = View.GONE
                } else {
                    vipBusinessCode.visibility = View.VISIBLE

                }
            }
        }

        // Clears the typed code, so it is left out of the next order.
        vipBusinessCodeDel.setOnClickListener { v ->
            if (System.currentTimeMillis() - v.getLastClickTime() > 1000 || v is Checkable) {
                v.setLastClickTime(System.currentTimeMillis())
                vipBusinessCodeEdit.setText("")
            }
        }

        // This button uses a longer 1500 ms window to make duplicate orders from repeated taps
        // less likely.
        vipOpenBtn.setOnClickListener { v ->


            if (System.currentTimeMillis() - v.getLastClickTime() > 1500 || v is Checkable) {
                v.setLastClickTime(System.currentTimeMillis())
                // Trimmed, so a code made only of spaces counts as empty and is not sent.
                val vipBusinessCode = vipBusinessCodeEdit.text.toString().trim()
                val subMap = HashMap<String, Any>()
                // Before package data has loaded, the tap is accepted by the debounce but no order
                // is sent.
                if (vipDataBean != null) {
                    val enterprise = vipDataBean!!.enterprise
                    subMap["id"] = enterprise[packageType].id
                    if (ObjectUtils.isNotEmpty(vipBusinessCode)) {
                        subMap["vip_code"] = vipBusinessCode
                    }
                    subMap["quantity"] = quantity

                    // The payment method is taken from the checkbox here, not tracked while the
                    // user switches.
                    payType = if (vipWXPayCheckBox.isChecked) 1 else 2

                    when (payType) {
                        1 -> {
                            subMap["type"] = "wechat"
                            presenter.getVipWXPayment(subMap)
                        }
                        2 -> {
                            subMap["type"] = "alipay"
                            presenter.getVipAiPayPayment(subMap)
                        }
                    }
                }
            }
        }
    }

    /**
     * Reprices after the package changes, keeping the current quantity. plusQuantity and
     * subtractQuantity first move quantity by one and then do the same work.
     */
    internal fun switchQuantity() {

        submitOrderNum.text = "" + quantity

        if (vipDataBean != null) {
            var discount: Double = 1.0

            val enterprise = vipDataBean!!.enterprise[packageType]
            val list = enterprise.discount_list

            if (list.isNotEmpty()) {
                // Sorting relies on the discount entry type's own ordering. The loop keeps the
                // discount of the last sorted entry whose number is at or below quantity, or 1.0
                // if none match. Discounts are percentages, so 90 becomes 0.9.
                val lists = list.sorted()

                for (discountPosition in lists.indices) {
                    if (quantity >= lists[discountPosition].number) {
                        discount = lists[discountPosition].discount.toDouble() / 100
                    }
                }
            }

            // Worked example: money "100", quantity 5 and a matching discount of 90 give
            // discountMoney 90.0 and msg "90.0*5=". The totals are then result 500.0, actually
            // 450.0 and saveMoney 50.0.
            val money = enterprise.money.toDouble()
            val discountMoney = ArithUtils.mul(money, discount)
            val msg = "$discountMoney*$quantity="

            // The total is the list price times quantity, discounted once, so the saving is the
            // difference between the undiscounted and discounted totals.
            val result = ArithUtils.mul(money, quantity.toDouble())
            val actually = ArithUtils.mul(result, discount)
            val saveMoney = ArithUtils.sub(result, actually)

            calculateTv.text = msg
            vipActuallyTv.text = actually.toString()
            vipDiscounts.text = "实付金额（已节省${saveMoney}元）"

        }
    }

    /**
     * Increments first, so the new quantity picks the discount tier.
     */
    internal fun plusQuantity() {
        quantity += 1
        submitOrderNum.text = "" + quantity

        if (vipDataBean != null) {
            var discount: Double = 1.0

            val enterprise = vipDataBean!!.enterprise[packageType]
            val list = enterprise.discount_list

            if (list.isNotEmpty()) {
                val lists = list.sorted()

                for (discountPosition in lists.indices) {
                    if (quantity >= lists[discountPosition].number) {
                        discount = lists[discountPosition].discount.toDouble() / 100
                    }
                }
            }

            val money = enterprise.money.toDouble()
            val discountMoney = ArithUtils.mul(money, discount)
            val msg = "$discountMoney*$quantity="

            val result = ArithUtils.mul(money, quantity.toDouble())
            val actually = ArithUtils.mul(result, discount)
            val saveMoney = ArithUtils.sub(result, actually)

            calculateTv.text = msg
            vipActuallyTv.text = actually.toString()
            vipDiscounts.text = "实付金额（已节省${saveMoney}元）"

        }

    }

    /**
     * Callers keep quantity above 5 before calling, so the result is at least 5.
     */
    internal fun subtractQuantity() {
        quantity -= 1
        submitOrderNum.text = "" + quantity

        if (vipDataBean != null) {
            var discount: Double = 1.0

            val enterprise = vipDataBean!!.enterprise[packageType]
            val list = enterprise.discount_list

            if (list.isNotEmpty()) {
                val lists = list.sorted()

                for (discountPosition in lists.indices) {
                    if (quantity >= lists[discountPosition].number) {
                        discount = lists[discountPosition].discount.toDouble() / 100
                    }
                }
            }

            val money = enterprise.money.toDouble()
            val discountMoney = ArithUtils.mul(money, discount)
            val msg = "$discountMoney*$quantity="

            val result = ArithUtils.mul(money, quantity.toDouble())
            val actually = ArithUtils.mul(result, discount)
            val saveMoney = ArithUtils.sub(result, actually)

            calculateTv.text = msg
            vipActuallyTv.text = actually.toString()
            vipDiscounts.text = "实付金额（已节省${saveMoney}元）"

        }
    }


    /**
     * Presenter callback with the package list. The list must hold at least three entries, because
     * indexes 0 to 2 are read directly.
     */
    fun getVipIndex(result: VipDataBean) {
        vipDataBean = result

        // Card 1 (threeYears views) shows enterprise[0], card 2 shows enterprise[1] and card 3
        // shows enterprise[2]. This matches the indices the click handlers use.
        val enterpriseList: List<VipDataBean.Enterprise> = result.enterprise
        run {
            vipYear1Tv.text = enterpriseList[0].name
            threeYearsMoney.text = enterpriseList[0].money
            des1Tv.text = enterpriseList[0].desc
        }

        run {
            vipYear2Tv.text = enterpriseList[1].name
            twoYearsMoney.text = enterpriseList[1].money
            des2Tv.text = enterpriseList[1].desc
        }

        run {
            vipYear3Tv.text = enterpriseList[2].name
            oneYearsMoney.text = enterpriseList[2].money
            des3Tv.text = enterpriseList[2].desc
        }

        // Prices the first display with the initial packageType and quantity, using the same steps
        // as switchQuantity.
        var discount: Double = 1.0

        val enterprise = result.enterprise[packageType]
        val list = enterprise.discount_list

        if (list.isNotEmpty()) {
            val lists = list.sorted()

            for (discountPosition in lists.indices) {
                if (quantity >= lists[discountPosition].number) {
                    discount = lists[discountPosition].discount.toDouble() / 100
                }
            }
        }

        val money = enterprise.money.toDouble()
        val discountMoney = ArithUtils.mul(money, discount)
        val msg = "$discountMoney*$quantity="

        val result2 = ArithUtils.mul(money, quantity.toDouble())
        val actually = ArithUtils.mul(result2, discount)
        val saveMoney = ArithUtils.sub(result2, actually)

        calculateTv.text = msg
        vipActuallyTv.text = actually.toString()
        vipDiscounts.text = "实付金额（已节省${saveMoney}元）"
    }

    /**
     * Presenter callback for the WeChat order; the returned bean is handed straight to the WeChat
     * pay request.
     */
    fun getVipWXPayment(result: VipPayMentBean) {
        val fundWeChat = PayWechatManager(activity)
        fundWeChat.createPayReq(result)
    }

    /**
     * Presenter callback for the Alipay order; the string is the pay parameter passed to the
     * Alipay SDK wrapper.
     */
    fun getVipAiPayPayment(result: String) {
        doAliPay(result)
    }

    /**
     * Success, pending, failure and cancel each come back through the callback object, and only
     * success posts an event.
     */
    private fun doAliPay(pay_param: String) {
        Alipay(activity, pay_param, object : Alipay.AlipayResultCallBack {
            override fun onSuccess(aliPayData: Alipay.AliPayData) {
                // A success with empty result data posts nothing.
                if (ObjectUtils.isNotEmpty(aliPayData)) {
                    val event = EnterInfoEvent("WXPayEntryActivity", "")
                    EventBus.getDefault().post(event)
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
     * Use getInstance so vp and fragmentId are set before the view is created.
     */
    companion object {

        /**
         * The pager and position are only held in fields; onViewCreated is where they are used.
         */
        fun getInstance(virePagr: CustomHeightViewPager, fragmentID: Int): CompanyVipFragment {
            var companyVipFragment = CompanyVipFragment()
            companyVipFragment.vp = virePagr
            companyVipFragment.fragmentId = fragmentID
            return companyVipFragment
        }
    }

}
