package com.obtalix.easytuoke

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.TextView
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.next.easynavigation.view.EasyNavigationBar
import com.obtalix.easytuoke.home.cloudCheck.newSearch.utils.DataUtil
import com.obtalix.easytuoke.login.LoginActivity
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.time.Duration

/**
 * The backend stand-in, started once and pointed at by the app's address settings, and the helpers
 * the screen tests share. Call start() before the app first reads UrlConstant.
 */
object TestServer {
    private val server: StubServer by lazy {
        StubServer.start(0).also {
            System.setProperty("app.base_url", "http://127.0.0.1:${it.port()}/")
            System.setProperty("app.map_url", "http://127.0.0.1:${it.port()}/")
        }
    }

    fun start() = server

    /**
     * Starts the stand-in and gives the test an EventBus of its own: under Robolectric the screens of earlier
     * tests stay registered on the old one and would answer this test's events. The app's one-tap-a-second
     * guard starts afresh too, so that the last test's taps don't swallow this one's first.
     */
    fun begin(): StubServer {
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        CheckDoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        return server
    }

    /**
     * Closes every window the test left open and lets them go. Robolectric keeps a finished test's screens, and an
     * answer that reaches one later would lay it out while the next test's setup runs the main looper before it has
     * an application, where that layout fails.
     */
    fun end() {
        WindowManagerGlobal.getInstance().closeAll(null, null, null)
        shadowOf(Looper.getMainLooper()).idle()
        // the app's start loads the area options; a test that needs them must not find an earlier test's
        DataUtil.areaList = null
    }

    /** A field of the stand-in's state, such as the SMS codes it sent ("codes") or its records ("db"). */
    @Suppress("UNCHECKED_CAST")
    fun <T> state(field: String): T = StubServer::class.java.getDeclaredField(field).apply { isAccessible = true }.get(server) as T

    /** The text of the latest toast, once the main looper has run: ToastUtils shows it in a view of its own. */
    fun toast(): String {
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowToast.getLatestToast()?.view?.let { texts(it).joinToString("") } ?: ""
    }

    /** Logs in with the seed account on the app's login screen, as a user does. */
    fun logIn(mobile: String = "13800138000", password: String = "123456") {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.loginInputPhone).setText(mobile)
        login.findViewById<EditText>(R.id.loginInputPwd).setText(password)
        login.findViewById<CheckBox>(R.id.loginAgreement).isChecked = true
        login.findViewById<View>(R.id.loginBtn).performClick()
        waitUntil { login.isFinishing }
        check(Common.token.isNotEmpty())
    }

    /** Selects the bottom tab titled [title] of the app's main screen. */
    fun tab(main: MainActivity, title: String) =
        clickText(main.findViewById<EasyNavigationBar>(R.id.navigationBar).contentView.getChildAt(1), title)

    /**
     * Taps [text] under [root] until a screen that matches starts, passing over the others, and returns its intent:
     * the home grid may still be taking the server's answer, and the app lets one tap a second through.
     */
    fun tapUntilStarted(root: View, text: String, match: (Intent) -> Boolean = { true }): Intent {
        var intent: Intent? = null
        waitUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
            clickText(root, text)
            intent = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.firstOrNull(match)
            intent != null
        }
        return intent!!
    }

    /** Picks the named items in the latest picker's columns and confirms. */
    fun pick(vararg names: String) {
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        val pickers = mutableListOf<NumberPicker>()
        fun collect(v: View) {
            if (v is NumberPicker) pickers += v else if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
        }
        collect(root)
        names.forEachIndexed { i, name ->
            val p = pickers[i]
            val old = p.value
            p.value = p.displayedValues.indexOf(name)
            shadowOf(p).onValueChangeListener?.onValueChange(p, old, p.value)
        }
        clickText(root, "确定")
    }

    /** Taps, in the latest popup's lists, each list's item with that text: a ThirdFilterPopView's levels. */
    fun pick(vararg path: Pair<Int, String>) {
        val root = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        for ((id, text) in path) {
            val list = root.findViewById<ListView>(id)
            val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == text || texts(list.adapter.getView(it, null, list)).contains(text) }
            list.performItemClick(null, position, 0)
        }
    }

    /** Runs the main looper until condition holds (requests finish on other threads), or fails. */
    fun waitUntil(timeoutMs: Long = 30000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** waitUntil, with the clock moving on so that the screens lay out their changed lists. */
    fun laidOut(condition: () -> Boolean) = waitUntil {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        condition()
    }

    /** The texts of the visible TextViews under view, in layout order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Clicks the view showing text, or its nearest clickable parent. */
    fun clickText(root: View, text: String) {
        var view: View? = find(root) { it is TextView && it.text.toString() == text }
        while (view != null && !view.isClickable) view = view.parent as? View
        checkNotNull(view) { "no $text" }.performClick()
    }

    private fun find(view: View, match: (View) -> Boolean): View? = when {
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), match) }.firstOrNull()
        else -> null
    }
}
