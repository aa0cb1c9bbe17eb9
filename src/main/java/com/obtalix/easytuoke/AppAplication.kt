/*
 * Runs the base App startup first and then has DataUtil configure filter data with the application
 * context, once per process start.
 */
package com.obtalix.easytuoke

import com.gartetix.lib_base.base.App
import com.obtalix.easytuoke.home.cloudCheck.newSearch.utils.DataUtil

class AppAplication:App() {
    override fun onCreate() {
        super.onCreate()
        DataUtil.configureFilterData(this)
    }
    companion object {
        const val U_MENG_KEY="YOUR_UMENG_APP_KEY"
        const val WXAPPID=""
        const val WXSECRET=""
    }
}
