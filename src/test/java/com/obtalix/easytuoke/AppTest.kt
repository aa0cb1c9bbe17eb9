/*
 * Robolectric tests of the application at start-up. One checks that the context is AppAplication
 * and that a fresh SmartRefreshLayout carries a MaterialHeader. The other logs in through the
 * Retrofit service, then makes a second request with the returned credentials. Each test first
 * calls TestServer.begin().
 */
package com.obtalix.easytuoke

import android.app.Activity
import com.gartetix.lib_base.base.App
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.utils.SPUtils
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Before
    fun setUp() {
        TestServer.begin()
    }

    @Test
    fun applicationStartsWithRefreshDefaults() {
        assertTrue(App.context is AppAplication)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val layout = SmartRefreshLayout(activity)
        activity.setContentView(layout)
        // Nothing in the test sets a header, so this checks a default that every new layout gets.
        assertTrue(layout.refreshHeader is MaterialHeader)
    }

    @Test
    fun requestsCarryTheCommonFieldsAndTheSign() {
        // The server checks the sign, MD5(user_id + token + timestamp), of every request.
        val login = RetrofitManager.service.login(mapOf("mobile" to "13800138000", "passwd" to "123456")).blockingFirst()
        assertEquals(login.msg, 1000, login.code)
        var userId by SPUtils("userId", "")
        // Both are stored before personalCenter, whose code 1000 shows the stored credentials were
        // accepted.
        userId = login.retval.user_id
        Common.token = login.retval.token
        val center = RetrofitManager.service.personalCenter().blockingFirst()
        assertEquals(center.msg, 1000, center.code)
    }
}
