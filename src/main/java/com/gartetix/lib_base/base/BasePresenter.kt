/*
 * Gives presenters a typed view and model. The model is built lazily by ReflectionUtils from the
 * second type argument on first access. The view must be set before it is used, and the bind
 * helpers cast it to its RxLifecycle component so streams end on a lifecycle event.
 */
package com.gartetix.lib_base.base

import com.gartetix.lib_base.utils.ReflectionUtils
import com.trello.rxlifecycle2.LifecycleTransformer
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.trello.rxlifecycle2.components.support.RxFragment
import kotlin.properties.Delegates

open class BasePresenter<V : Any, M> : ViewLifecycle() { //presenter的作用做了限制，必须对应对应的view

    // model 由第二个泛型参数通过反射创建
    @get:JvmName("modelValue")
    val model : M by lazy {ReflectionUtils.getSuperClassGenricType<M>(this, 1)}
    /**
     * JvmName renames the accessors so they don't clash with getView and setView on the JVM;
     * reading before a value is set throws IllegalStateException, since Delegates.notNull holds no
     * default.
     */
    @get:JvmName("viewValue") @set:JvmName("viewValue")
    var view: V by Delegates.notNull()

    // Callers use both forms: `model` / `view` and getModel() / getView() / setView(v).
    fun getModel(): M = model

    fun getView(): V = view

    fun setView(v: V) {
        view = v
    }

    // 绑定生命周期
    fun <VT> bindUntilOnDestroyEvent(): LifecycleTransformer<VT> {
        // Fragment views end at FragmentEvent.DESTROY; any other view is treated as an activity
        // and ends at ActivityEvent.DESTROY.
        if((view as Any) is RxFragment)
            return bindFragmentUntilEvent(FragmentEvent.DESTROY)
        return bindActivityUntilEvent(ActivityEvent.DESTROY)
    }

    fun <VT> bindActivityUntilEvent(event: ActivityEvent): LifecycleTransformer<VT> {
        return (view as RxAppCompatActivity).bindUntilEvent(event)
    }

    fun <VT> bindFragmentUntilEvent(event: FragmentEvent): LifecycleTransformer<VT> {
        return (view as RxFragment).bindUntilEvent(event)
    }
}
