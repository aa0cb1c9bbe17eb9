/*
 * Base fragment on RxFragment that keeps the inflated root in mContentView and drives the subclass
 * hooks from the lifecycle callbacks. The lazyLoaded flag makes the resume hook run once per
 * instance. EventBus registration in onViewCreated is paired with unregistration in onDestroyView,
 * both gated by useEventBus().
 */
package com.gartetix.lib_base.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.KeyboardUtils
import com.trello.rxlifecycle2.components.support.RxFragment
import org.greenrobot.eventbus.EventBus

/**
 * Inflates getLayoutId(), then runs initView, addListener and initData once the view exists, and
 * onLazyLoadOnce the first time the fragment is resumed (shown).
 */
abstract class BaseFragment : RxFragment() {
    lateinit var mContentView: View
        /**
         * Renamed so the property's JVM getter does not clash with the explicit getMContentView()
         * below.
         */
        @JvmName("contentView") get

    /**
     * Never reset, so a view recreated from the back stack does not run onLazyLoadOnce again.
     */
    private var lazyLoaded = false

    abstract fun getLayoutId(): Int

    open fun initView(savedInstanceState: Bundle?, rootView: View) {}

    open fun initData() {}

    open fun addListener() {}

    open fun onLazyLoadOnce() {}

    /**
     * 是否关联eventBus
     */
    open fun useEventBus(): Boolean = false

    fun getMContentView(): View = mContentView

    fun startActivity(cls: Class<*>, bundle: Bundle? = null) {
        // A null bundle is replaced with an empty one, so putExtras always gets a Bundle.
        startActivity(Intent(activity, cls).putExtras(bundle ?: Bundle()))
    }

    fun hideKeyboard(view: View) {
        KeyboardUtils.hideSoftInput(view)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        mContentView = inflater.inflate(getLayoutId(), container, false)
        return mContentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The hooks run in this order, so addListener and initData can rely on views set up in
        // initView.
        initView(savedInstanceState, view)
        addListener()
        initData()
        // The isRegistered check keeps EventBus from throwing on a second registration of the same
        // subscriber.
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!lazyLoaded) {
            lazyLoaded = true
            onLazyLoadOnce()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (useEventBus()) {
            // Matches the registration in onViewCreated, so a destroyed view stops receiving
            // events.
            EventBus.getDefault().unregister(this)
        }
    }
}
