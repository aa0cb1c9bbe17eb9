/*
 * Sets up the process-wide application object and keeps a shared list of live activities. onCreate
 * stores the instance in the companion so `App.context` can be read from anywhere, initialises the
 * utility library and the global log tag, and registers the default header and footer factories
 * that every SmartRefreshLayout uses. BaseActivity adds each activity to the list in onCreate and
 * removes it in onDestroy; the removeAll methods finish the activities in that list.
 */
package com.gartetix.lib_base.base

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.gartetix.lib_base.R
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

open class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // Until this line runs, reading `context` throws, because its getter uses `!!`; the
        // refresh factories below read it when they build a header or footer.
        setContext(this)
        Utils.init(this)
        // 初始化Log
        LogUtils.getConfig().setGlobalTag("easytuoke_Log")
        SmartRefreshLayout.setDefaultRefreshHeaderCreator({ _, _ ->
            MaterialHeader(context).apply {
                setColorSchemeResources(R.color.color_themes) //全局设置主题颜色
            }
        })
        SmartRefreshLayout.setDefaultRefreshFooterCreator({ _, layout ->
            //指定为经典Footer
            ClassicsFooter(context).apply {
                this.setFinishDuration(10)
                // Runs each time a layout builds its footer, and sets that layout's footer height
                // to 0.
                layout.setFooterHeight(0F)
            }
        })
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs in attachBaseContext, which comes before onCreate, so classes in the secondary dex
        // files can be loaded by the time onCreate runs.
        MultiDex.install(this)
    }

    companion object {

        private var appContext: Application? = null

        private val activityList: MutableList<Activity> = ArrayList()

        /**
         * Throws NullPointerException if read before App.onCreate has called setContext.
         */
        val context: Application
            get() = appContext!!

        private fun setContext(cxt: Application) {
            appContext = cxt
        }

        fun addActivity(activity: Activity) {
            // The contains check ignores duplicates, so an activity is listed at most once.
            if (!activityList.contains(activity)) {
                activityList.add(activity)
            }
        }

        fun removeActivity(activity: Activity) {
            if (activityList.contains(activity)) {
                activityList.remove(activity)
            }
        }

        fun removeAllActivity() {
            // Finishes every listed activity but does not clear the list; entries leave only
            // through removeActivity.
            for (activity in activityList) {
                activity?.finish()
            }
        }

        /**
         * 清空除登录页面 所有页面
         */
        fun removeAllActivity2() {
            for (activity in activityList) {
                // Matches on a substring of the fully qualified class name, so any class whose
                // name contains "LoginActivity" stays open.
                if (!activity.javaClass.name.contains("LoginActivity")) {
                    activity.finish()
                }
            }
        }
    }
}
