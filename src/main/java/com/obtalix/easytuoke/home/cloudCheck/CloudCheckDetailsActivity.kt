/*
 * Shows the full record for one company and lets the user call, copy or browse its phone numbers
 * and email addresses. The company id and title come from the Bundle handed to initData, which
 * asks the presenter for details; the presenter is expected to answer through getCompanyDetail,
 * which fills the text fields and wires the click handlers. Whether numbers are masked depends on
 * openVIP, and the masked or full string is also what the call and copy actions use. When there is
 * more than one phone number or email, showSelectView opens a full-screen popup listing each entry
 * with its own call or copy buttons. Each click handler ignores repeat taps on the same view
 * within 1000 ms.
 */
package com.obtalix.easytuoke.home.cloudCheck

import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.CloudCheckDeatilsBean
import com.gartetix.lib_base.utils.SPUtils
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.gartetix.lib_base.view.TitleView
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.home.presenter.CloudCheckDeatilsPresenter
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import java.util.ArrayList

import jiguang.chat.pickerimage.utils.StringUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * MVP screen whose presenter type is CloudCheckDeatilsPresenter; the layout comes from
 * getLayoutId, and the setup work is split across the initView, initData and addListener
 * overrides.
 */
class CloudCheckDetailsActivity : BaseMvpActivity<CloudCheckDeatilsPresenter>() {
    /**
     * Stays "" when initData gets a null Bundle, and in that case the detail request is sent with
     * an empty id.
     */
    private var companyId: String = ""
    /**
     * Delegated to SPUtils under the key "openVIP" with a default of 0. In this class, 0 turns on
     * the number masking in getCompanyDetail and showSelectView, and any other value shows numbers
     * in full.
     */
    var openVIP: Int by SPUtils("openVIP", 0)

    /**
     * Builds a fresh presenter and binds this activity to it as its view, so the presenter can
     * call getCompanyDetail back with its result.
     */
    override fun getP(): CloudCheckDeatilsPresenter {
        var presenter = CloudCheckDeatilsPresenter()
        presenter.setView(this)
        return presenter
    }

    //屏幕的宽高
    private var screenHeight = 0
    private var screenWidth = 0

    /**
     * Reads the pixel size of the whole display from the system resources, not of this window.
     * showSelectView later uses these values as the popup's width and height.
     */
    override fun initView(savedInstanceState: Bundle?) {
        screenHeight = Resources.getSystem().displayMetrics.heightPixels
        screenWidth = Resources.getSystem().displayMetrics.widthPixels
    }

    /**
     * Title and companyId are read from savedInstanceState, not from the intent. The detail
     * request is sent in every case, even when the Bundle is null.
     */
    override fun initData(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            findViewById<TitleView>(R.id.rxTitle).setTitle(it.getString("title", ""))
            companyId = it.getString("companyId", "")
        }
        getPresenter().getCompanyDetail(companyId)
    }

    /**
     * Lets the title bar's back button finish this activity.
     */
    override fun addListener() {
        findViewById<TitleView>(R.id.rxTitle).setLeftFinish(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cloud_check_details
    }

    /**
     * Fills the screen from one detail record. Because temp4Phone is captured by the call and
     * WeChat listeners, those actions use the displayed string (masked or full), not always the
     * raw telephone value.
     */
    @SuppressLint("SetTextI18n")
    fun getCompanyDetail(data: CloudCheckDeatilsBean) {
        findViewById<TextView>(R.id.cloudCheckDetailsEnterpriseTvName).text = data?.company_name
        findViewById<TextView>(R.id.cloudCheckDetailsOperationStatus).text = data?.operation_status
        findViewById<TextView>(R.id.cloudCheckDetailsStatutoryTv).text = data?.legal_representative
        findViewById<TextView>(R.id.cloudCheckDetailsMoneyTv).text = data?.registered_capital
        // Keeps only the part before the first space, so "2015-03-02 00:00:00" shows as
        // "2015-03-02". A null date leaves the field with null text.
        findViewById<TextView>(R.id.cloudCheckDetailsEstablishTv).text =
            data?.incorporation_date?.split(" ")?.get(0)
        // Holds what the phone field shows, and what the call and copy buttons use.
        var temp4Phone: String = ""
        // Masking rule when openVIP is 0. For a number starting with "1" the first 3 chars are
        // kept, then "****", then everything from index 7, e.g. "13812345678" becomes
        // "138****5678". Shorter numbers keep whatever of those parts exists.
        if (openVIP == 0 && !data!!.telephone.isNullOrEmpty() && data!!.telephone != "-") {
            if (data!!.telephone!!.startsWith("1")) {
                findViewById<ImageView>(R.id.addWechat).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.callPhone).visibility = View.VISIBLE
                val firstPhone = data!!.telephone!!.take(3)
                val lastPhone = data!!.telephone!!.drop(7)
                temp4Phone = firstPhone + "****" + lastPhone
            } else {
                // Other numbers keep the first 2 chars plus the chars at indices length-3 and
                // length-2, e.g. "02112345678" (length 11) becomes "02****67". Shorter numbers
                // keep whatever of those parts exists.
                findViewById<ImageView>(R.id.callPhone).visibility = View.VISIBLE
                val firstPhone = data!!.telephone!!.take(2)
                val lastPhone = data!!.telephone!!.dropLast(1).takeLast(2)
                temp4Phone = firstPhone + "****" + lastPhone
            }
        } else {
            // Full number is used; a null telephone becomes "".
            temp4Phone = data!!.telephone ?: ""
        }
        // This runs whatever openVIP is, so the call button also appears for non-masked numbers. A
        // telephone of "-" or one made only of blanks never shows it.
        if (!StringUtils.isTrimEmpty(data!!.telephone) && !StringUtils.equals("-", data!!.telephone) && data!!.telephone!!.length > 0) {
            findViewById<ImageView>(R.id.callPhone).visibility = View.VISIBLE
        }
        // The WeChat button is shown for any number starting with "1", even when the masking
        // branch above was skipped.
        if (data!!.telephone?.startsWith("1") == true) {
            findViewById<ImageView>(R.id.addWechat).visibility = View.VISIBLE
        }
        // An empty result, such as from a null telephone, is shown as "-". A telephone of "-" is
        // already "-" through the else branch.
        findViewById<TextView>(R.id.cloudCheckDetailsPhoneTv).text =
            if (StringUtil.isEmpty(temp4Phone)) "-" else temp4Phone
        findViewById<TextView>(R.id.cloudCheckDetailsAddressTv).text =
            "${data?.register_address}"
        findViewById<TextView>(R.id.creditCodeTv).text = data?.credit_code
        findViewById<TextView>(R.id.businessTv).text = data?.industry
        findViewById<TextView>(R.id.businessScopeTv).text = data?.business_scope
        findViewById<TextView>(R.id.areaTv).text =
            if (StringUtil.isEmpty(data?.area)) "-" else data?.area
        findViewById<TextView>(R.id.websiteTv).text =
            if (StringUtil.isEmpty(data?.website)) "-" else data?.website
        findViewById<TextView>(R.id.typeTv).text = if (StringUtil.isEmpty(data?.type)) "-" else data?.type
        // The debounce rule used by every listener: a tap counts only if more than 1000 ms have
        // passed since the time stored for this view, or if the view implements Checkable. The
        // time is stored again only when a tap is accepted.
        val callPhone = findViewById<ImageView>(R.id.callPhone)
        callPhone.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                val tempTime = System.currentTimeMillis()
                if (tempTime - getLastClickTime(callPhone) > 1000L || callPhone is Checkable) {
                    setLastClickTime(callPhone, tempTime)
                    // The permission request runs in a coroutine on the main thread. The call is
                    // placed only after the request returns normally. If it throws
                    // InlineRequestPermissionException, a toast asks the user to grant the call
                    // permission and nothing is dialed.
                    CoroutineScope(Dispatchers.Main).launch {
                        try {
                            requestPermissionsForResult(this@CloudCheckDetailsActivity as RxAppCompatActivity,
                                *Common.permissionsCallPhone)
                            PhoneUtils.call(temp4Phone)
                        } catch (e: InlineRequestPermissionException) {
                            ToastUtils.showShort("请同意拨打电话权限")
                        }
                    }

                }


            }
        })
        // Copies temp4Phone to the clipboard under the label "Label" and tells the user to add it
        // on WeChat.
        val addWechat = findViewById<ImageView>(R.id.addWechat)
        addWechat.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                val tempTime = System.currentTimeMillis()
                if (tempTime - getLastClickTime(addWechat) > 1000L || addWechat is Checkable) {
                    setLastClickTime(addWechat, tempTime)
                    ClipboardUtils.copyText("Label",temp4Phone)
                    ToastUtils.showShort("复制成功，去微信添加吧")
                }
            }

        })
        // Mobile numbers come first and landlines after them, so popup rows follow that order.
        // Null or empty lists add nothing.
        val phoneList = arrayListOf<String>()
        if (data!!.mobile_phone != null && data!!.mobile_phone!!.size > 0) {
            phoneList.addAll(data!!.mobile_phone!!)
        }
        if (data!!.landline_phone != null && data!!.landline_phone!!.size > 0) {
            phoneList.addAll(data!!.landline_phone!!)
        }
        // "More" appears only for two or more numbers in total; with one number, the main field is
        // the only entry point.
        if (phoneList.size > 1) {
            findViewById<TextView>(R.id.morePhoneTV).visibility = View.VISIBLE
            val morePhoneTV = findViewById<TextView>(R.id.morePhoneTV)
            morePhoneTV.setOnClickListener(object:View.OnClickListener{
                override fun onClick(v: View?) {
                    val tempTime = System.currentTimeMillis()
                    if (tempTime - getLastClickTime(morePhoneTV) > 1000L || morePhoneTV is Checkable) {
                        setLastClickTime(morePhoneTV, tempTime)
                        showSelectView(phoneList,1)
                    }
                }

            })
        } else {
            findViewById<TextView>(R.id.morePhoneTV).visibility = View.GONE
        }
        // The first address fills the field and is what the copy icon copies. The whole list is
        // copied into emailList for the popup, and "more" is shown only when there are at least
        // two addresses.
        if (data!!.email != null && data!!.email!!.size > 0) {
            val emailList = arrayListOf<String>()
            emailList.addAll(data!!.email!!)
            findViewById<TextView>(R.id.cloudCheckDetailsEmailTv).text = data!!.email!!.get(0)
            if (data!!.email!!.size > 1) {
                findViewById<TextView>(R.id.moreEmailTV).visibility = View.VISIBLE
                val moreEmailTV = findViewById<TextView>(R.id.moreEmailTV)
                moreEmailTV.setOnClickListener(object:View.OnClickListener{
                    override fun onClick(v: View?) {
                        val tempTime = System.currentTimeMillis()
                        if (tempTime - getLastClickTime(moreEmailTV) > 1000L
                            || moreEmailTV is Checkable
                        ) {
                            setLastClickTime(moreEmailTV, tempTime)
                            showSelectView(emailList,2)

                        }
                    }

                })
            }
            findViewById<ImageView>(R.id.copyEmailIV).visibility = View.VISIBLE
            val copyEmailIV = findViewById<ImageView>(R.id.copyEmailIV)
            copyEmailIV.setOnClickListener(object:View.OnClickListener{
                override fun onClick(v: View?) {
                    val tempTime = System.currentTimeMillis()
                    if (tempTime - getLastClickTime(copyEmailIV) > 1000L
                        || copyEmailIV is Checkable
                    ) {
                        setLastClickTime(copyEmailIV, tempTime)
                        ClipboardUtils.copyText("Label",data!!.email!!.get(0))
                        ToastUtils.showShort("复制成功")

                    }
                }

            })

        } else {
            // With no email list, the field shows "-" and both the more and copy controls are
            // hidden.
            findViewById<TextView>(R.id.cloudCheckDetailsEmailTv).text = "-"
            findViewById<TextView>(R.id.moreEmailTV).visibility = View.GONE
            findViewById<ImageView>(R.id.copyEmailIV).visibility = View.GONE
        }
    }

    /**
     * Builds one row per list entry inside myView. A type of 1 gives phone rows; any other value,
     * including null, gives email rows with only a copy button. With an empty list, no rows are
     * added and the popup title keeps its layout default.
     */
    fun showSelectView(phoneList: ArrayList<String>, type: Int?) {
        var orderPopView: PopupWindow? = null
        //主View布局
        val popOrder: View = LayoutInflater.from(mContext).inflate(R.layout.select_phone_pop_view, null)
        val myView: LinearLayout = popOrder.findViewById(R.id.myView)
        // One LayoutParams object is shared by all rows. Each row sits 1 px below the one before
        // it.
        var params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        //给view设置每一项之间的顶部间距
        params.topMargin = 1
        //循环添加view到空控件myView中
        for (i in phoneList.indices) {
            Log.e("-------", "i = $i")
            val view = LayoutInflater.from(mContext).inflate(R.layout.select_phone_pop_view_item, null)
            view.findViewById<TextView>(R.id.phoneTV).text = phoneList.get(i)
            //添加item的点击事件
            if (type == 1) {
                // Set again on every pass, always to the same value, because the title depends
                // only on type.
                popOrder.findViewById<TextView>(R.id.titleTV).text = "电话号码"
                var temp4Phone: String = ""
                // Same masking rules as for the main telephone field, applied per row.
                if (openVIP == 0) {
                    if (phoneList.get(i).startsWith("1")) {
                        val firstPhone = phoneList.get(i).take(3)
                        val lastPhone = phoneList.get(i).drop(7)
                         temp4Phone = firstPhone + "****" + lastPhone
                    } else {
                        val firstPhone = phoneList.get(i).take(2)
                        val lastPhone = phoneList.get(i).dropLast(1).takeLast(2)
                         temp4Phone = firstPhone + "****" + lastPhone
                    }
                } else {
                     temp4Phone = phoneList.get(i)
                }
                // Same visibility rule as the main screen: blank entries and "-" get no call
                // button, and entries starting with "1" also get the copy button.
                if (!StringUtils.isTrimEmpty(phoneList.get(i)) && !StringUtils.equals("-", phoneList.get(i)) && phoneList.get(i).length > 0) {
                    view.findViewById<LinearLayout>(R.id.callLL).visibility = View.VISIBLE
                }
                if (phoneList.get(i).startsWith("1")) {
                    view.findViewById<LinearLayout>(R.id.copyLL).visibility = View.VISIBLE
                }
                val callLL = view.findViewById<LinearLayout>(R.id.callLL)
                callLL.setOnClickListener(object:View.OnClickListener{
                    override fun onClick(v: View?) {
                        val tempTime = System.currentTimeMillis()
                        if (tempTime - getLastClickTime(callLL) > 1000L
                            || callLL is Checkable
                        ) {
                            setLastClickTime(callLL, tempTime)
                            // Dials this row's temp4Phone after the call permission is granted; a
                            // denial ends in the same toast as on the main screen.
                            CoroutineScope(Dispatchers.Main).launch {
                                try {
                                    requestPermissionsForResult(this@CloudCheckDetailsActivity as RxAppCompatActivity,
                                        *Common.permissionsCallPhone)
                                    PhoneUtils.call(temp4Phone)
                                } catch (e: InlineRequestPermissionException) {
                                    ToastUtils.showShort("请同意拨打电话权限")
                                }
                            }
                        }
                    }

                })
                val copyLL = view.findViewById<LinearLayout>(R.id.copyLL)
                copyLL.setOnClickListener(object:View.OnClickListener{
                    override fun onClick(v: View?) {
                        val tempTime = System.currentTimeMillis()
                        if (tempTime - getLastClickTime(copyLL) > 1000L
                            || copyLL is Checkable
                        ) {
                            setLastClickTime(copyLL, tempTime)
                            ClipboardUtils.copyText("Label",temp4Phone)
                            ToastUtils.showShort("复制成功，去微信添加吧")
                        }
                    }

                })
            } else {
                // Email rows copy the raw entry at index i, which each listener captures, so every
                // row copies its own address.
                popOrder.findViewById<TextView>(R.id.titleTV).text = "邮箱"
                view.findViewById<LinearLayout>(R.id.copyLL2).visibility = View.VISIBLE
                val copyLL2 = view.findViewById<LinearLayout>(R.id.copyLL2)
                copyLL2.setOnClickListener(object:View.OnClickListener{
                    override fun onClick(v: View?) {
                        val tempTime = System.currentTimeMillis()
                        if (tempTime - getLastClickTime(copyLL2) > 1000L
                            || copyLL2 is Checkable
                        ) {
                            setLastClickTime(copyLL2, tempTime)
                            //复制
                            ClipboardUtils.copyText("Label",phoneList.get(i))
                            ToastUtils.showShort("复制成功")
                        }
                    }

                })
            }
            //将每一项view添加到myView中
            myView.addView(view, params)
        }
        // Sized to the full display pixels from initView and anchored at (0, 0), so it covers the
        // screen. Being focusable and outside-touchable, it can also be dismissed by touching
        // outside it.
        orderPopView = PopupWindow(popOrder, screenWidth, screenHeight)
        orderPopView.isFocusable = true // 获取焦点
        //点击外部popueWindow消失
        orderPopView.isOutsideTouchable = true
        orderPopView.isTouchable = true //设置PopupWindow可触摸
        val finalOrderPopView = orderPopView
        // Anchored on the first child of the content frame. getRootView returns null if that frame
        // has no children.
        orderPopView.showAtLocation(getRootView(this), Gravity.NO_GRAVITY, 0, 0)
        //给关闭按钮设置点击事件
        val close_btn = popOrder.findViewById<View>(R.id.close_btn)
        close_btn.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                val tempTime = System.currentTimeMillis()
                if (tempTime - getLastClickTime(close_btn) > 1000L
                    || close_btn is Checkable
                ) {
                    setLastClickTime(close_btn, tempTime)
                    // The close button and the two filler views other_view1 and other_view2 all
                    // dismiss the popup under the same 1000 ms debounce.
                    if (finalOrderPopView != null) finalOrderPopView.dismiss()
                }
            }

        })
        //给第一个空布局设置点击事件（点击空白处 popueWindow消失）
        val other_view1 = popOrder.findViewById<View>(R.id.other_view1)
        other_view1.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                val tempTime = System.currentTimeMillis()
                if (tempTime - getLastClickTime(other_view1) > 1000L
                    || other_view1 is Checkable
                ) {
                    setLastClickTime(other_view1, tempTime)
                    if (finalOrderPopView != null) finalOrderPopView.dismiss()
                }
            }

        })
        val other_view2 = popOrder.findViewById<View>(R.id.other_view2)
        other_view2.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                val tempTime = System.currentTimeMillis()
                if (tempTime - getLastClickTime(other_view2) > 1000L
                    || other_view2 is Checkable
                ) {
                    setLastClickTime(other_view2, tempTime)
                    if (finalOrderPopView != null) finalOrderPopView.dismiss()
                }
            }

        })
    }

    private fun backgroundAlpha(bgAlpha: Float) {
        val lp = window.attributes
        lp.alpha = bgAlpha //1.0为完全不透明
        window.attributes = lp
    }

    //返回当前窗口的rootView  要设置底部弹出view
    private fun getRootView(context: Activity): View? {
        // Returns the root of the layout set on this activity, which is the first child of the
        // content frame, or null when the frame has no children.
        return  (context.findViewById<View>(android.R.id.content) as ViewGroup)
            .getChildAt(0)
    }
}
