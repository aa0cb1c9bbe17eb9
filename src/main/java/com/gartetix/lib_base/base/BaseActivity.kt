/*
 * Gives every screen the same onCreate order: register in App's activity list, apply the theme,
 * status bar and soft-input mode, inflate getLayoutId, then call initView, addListener and
 * initData, and finally register with EventBus if useEventBus says so. onDestroy undoes the
 * dialog, the list entry and the EventBus registration. Touches outside the focused EditText hide
 * the keyboard. The class also offers helpers for starting activities, a modal loading dialog, and
 * the Rx transformers that presenters compose into their streams.
 */
package com.gartetix.lib_base.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.ViewUtils
import com.gartetix.lib_base.R
import com.gartetix.lib_base.rx.transformer.EmptyTransformer
import com.gartetix.lib_base.rx.transformer.ProgressTransformer
import com.gyf.immersionbar.ImmersionBar
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import io.reactivex.ObservableTransformer
import org.greenrobot.eventbus.EventBus

abstract class BaseActivity : RxAppCompatActivity() {
    var alertDialog: AlertDialog? = null
    var themeId: Int = 0
    var mContext: Context? = null

    protected abstract fun getLayoutId(): Int

    fun setThemeId(id: Int?) {
        // A null id throws here because of `!!`.
        themeId = id!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Placed before setContentView because Android only accepts window feature requests before
        // content is added.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE)
        App.addActivity(this)
        setTheme(R.style.customAppTheme)
        mContext = this
        // themeId must be set before setImmersionBar reads it; an override of getColorTheme that
        // returns null throws here.
        themeId = getColorTheme()!!
        if (immersionBar) {
            setImmersionBar()
        }
        if (!isAutoShowKeyboard())
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)//避免弹出键盘
        setContentView(getLayoutId())
        initView(savedInstanceState)
        addListener()
        // Receives the launching intent's extras, which are null if the intent had none.
        initData(intent.extras)
        if (useEventBus()) {
            // EventBus throws on register if this class declares no @Subscribe methods, so a
            // subclass that returns true must declare some.
            EventBus.getDefault().register(this)
        }
    }

    open fun startActivity(cls: Class<*>?) {
        startActivity(cls, null)
    }

    open fun startActivity(cls: Class<*>?, bundle: Bundle?) {
        val intent = Intent()
        // A null class throws here because of `!!`.
        intent.setClass(this, cls!!)
        bundle?.let {
            intent.putExtras(it)
        }
        startActivity(intent)
    }

    open fun startActivityForResult(cls: Class<*>, requestCode: Int) {
        startActivityForResult(cls, null, requestCode)
    }

    open fun startActivityForResult(cls: Class<*>, bundle: Bundle?, requestCode: Int) {
        val intent = Intent()
        intent.setClass(this, cls)
        bundle?.let {
            intent.putExtras(bundle)
        }
        startActivityForResult(intent, requestCode)
    }

    abstract fun initData(bundle: Bundle?)

    abstract fun initView(savedInstanceState: Bundle?)

    override fun dispatchTouchEvent(me: MotionEvent): Boolean {
        if (me.action == MotionEvent.ACTION_DOWN) { //获取当前得到焦点的View
            val v = currentFocus
            // Only a press that starts outside the focused EditText hides the keyboard; presses
            // inside it keep their normal handling.
            if (isShouldHideKeyboard(v, me)) {
                hideKeyboard(v!!.windowToken)
            }
        }
        return super.dispatchTouchEvent(me)
    }

    open fun isShouldHideKeyboard(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            // The view's window position is compared with the event's x and y. Example: an
            // EditText at left 100 and top 200, sized 300 by 50, keeps the keyboard for a touch at
            // (150, 220) and hides it for one at (150, 260). The checks are strict, so a touch
            // exactly on an edge also hides it.
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            return if (event.x > left && event.x < right && event.y > top && event.y < bottom) { // 保留点击EditText的事件
                false
            } else {
                true
            }
        }
        // With no focused view, or a focused view that is not an EditText, the keyboard is left
        // alone.
        return false
    }

    open fun showInput(et: EditText) {
        et.requestFocus()
        val imm = this
            .getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT)
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    open fun hideKeyboard(token: IBinder?) {
        if (token != null) {
            val im = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            // A null token means nothing had focus, and nothing is done.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    open fun hideKeyboard(view: View) {
        val imm = view.context
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * 是否关联eventBus
     */
    open fun useEventBus(): Boolean {
        return false
    }

    open fun setImmersionBar() {
        val bar = ImmersionBar.with(this)
        // A themeId of 0 gives a white bar with dark status icons; a positive themeId is used as
        // the bar colour resource, with light icons.
        bar.statusBarColor(if (themeId <= 0) R.color.white else themeId)
            .statusBarDarkFont(if (themeId == 0) true else false, 0f)
            .fitsSystemWindows(fitsSystemWindows())
            .keyboardEnable(keyboardEnable())
            .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            .setOnKeyboardListener { isPopup, _ ->
                if (isPopup) {
                    showKeyboard()
                } else {
                    hideKeyboard()
                }
            }
            .init()
    }

    open fun isAutoShowKeyboard(): Boolean {
        return false
    }

    //键盘出现监听
    open fun showKeyboard() {}

    //键盘消失监听
    open fun hideKeyboard() {}

    open fun getColorTheme(): Int? = 0

    /**
     * The JvmName keeps this getter from clashing on the JVM with the method getColorTheme().
     */
    val colorTheme: Int?
        @JvmName("colorThemeValue") get() = getColorTheme()

    open fun fitsSystemWindows(): Boolean {
        return true
    }

    open val immersionBar: Boolean
        get() = true

    open fun keyboardEnable(): Boolean {
        return true
    }

    open fun addListener() {}

    open fun showLoadingDialog(content: String) {
        // Dismisses any earlier dialog first, so at most one loading dialog is held.
        alertDialog?.dismiss()
        alertDialog = AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
            .create()

        if (alertDialog != null) {
            alertDialog?.setCancelable(false)
            alertDialog?.setOnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
                    true
                } else
                    false
            }
            val view = ViewUtils.layoutId2View(R.layout.base_loading)
            view.findViewById<TextView>(R.id.contentTv).text = content
            alertDialog?.setView(view)
            alertDialog?.setCanceledOnTouchOutside(false)
            alertDialog?.show()

        }
    }

    open fun dismissLoadingDialog() {
        // Does nothing unless a dialog exists and is showing.
        if (alertDialog != null && alertDialog?.isShowing!!) {
            alertDialog?.dismiss()
            alertDialog = null
        }
    }

    open fun <VT> getPrgressTransformer(): ObservableTransformer<VT, VT> {
        // Subclasses override these three getters. By default the progress transformer is built
        // around this activity, and the other two return an EmptyTransformer.
        return ProgressTransformer<VT>(this as BaseActivity)
    }

    open fun <VT> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> {
        return EmptyTransformer<VT>()
    }

    open fun <VT> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return EmptyTransformer<VT>()
    }

    // Presenters read the transformers as properties, `.compose(view.smartRefreshTransformer)`. A
    // property can't be generic, so its output type is Nothing: the stream keeps the caller's type.
    @Suppress("UNCHECKED_CAST")
    val prgressTransformer: ObservableTransformer<Any?, Nothing>
        /**
         * The JvmName avoids a JVM signature clash with getPrgressTransformer(). Generics are
         * erased, so the cast is not checked at runtime.
         */
        @JvmName("prgressTransformerValue") get() = getPrgressTransformer<Any?>() as ObservableTransformer<Any?, Nothing>

    @Suppress("UNCHECKED_CAST")
    val smartRefreshTransformer: ObservableTransformer<Any?, Nothing>
        @JvmName("smartRefreshTransformerValue") get() = getSmartRefreshTransformer<Any?>() as ObservableTransformer<Any?, Nothing>

    @Suppress("UNCHECKED_CAST")
    val multipleStatusViewTransformer: ObservableTransformer<Any?, Nothing>
        @JvmName("multipleStatusViewTransformerValue") get() = getMultipleStatusViewTransformer<Any?>() as ObservableTransformer<Any?, Nothing>

    override fun onDestroy() {
        // The dialog is dismissed before super.onDestroy, so its window is not left attached to a
        // destroyed activity.
        alertDialog?.dismiss()
        alertDialog = null
        super.onDestroy()
        // After removal, App.removeAllActivity no longer finishes this activity.
        App.removeActivity(this)
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
    }

    open fun recheckPermissions() {}
}
