package com.gartetix.lib_base.utils

import android.content.Context
import com.gartetix.lib_base.base.App
import kotlin.system.exitProcess

/**
 * 异常捕获
 */

class CrashCollectHandler : Thread.UncaughtExceptionHandler {

    private lateinit var mContext: Context
    private var mDefaultHandler: Thread.UncaughtExceptionHandler? = null

    companion object {
        val instance: CrashCollectHandler by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { CrashCollectHandler() }
    }

    fun init(pContext: Context) {
        mContext = pContext
        // The handler that was installed before this one is kept in mDefaultHandler. From here on,
        // every thread without its own handler reports to this object.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(t: Thread?, e: Throwable?) {
        //退出程序
        App.removeAllActivity()
        // Every uncaught exception ends here: all activities are closed first, then the saved
        // default handler is called, or the process exits with status 1 if there is none.
        val handler = mDefaultHandler
        if (handler != null) {
            handler.uncaughtException(t, e)
        } else {
            exitProcess(1)//1表示非正常退出 0表示正常退出
        }
    }

    private fun handleException(ex: Throwable?): Boolean {
        if (ex == null) return false

        return true
    }
}
