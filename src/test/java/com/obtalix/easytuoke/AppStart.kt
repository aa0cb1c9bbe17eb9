package com.obtalix.easytuoke

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.fragment.app.FragmentPagerAdapter
import com.next.easynavigation.view.EasyNavigationBar
import com.obtalix.easytuoke.TestServer.clickText
import com.obtalix.easytuoke.TestServer.texts
import com.obtalix.easytuoke.TestServer.waitUntil
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start under Robolectric, its host here (not a test: surefire runs it only when named,
 * see the README): starts the backend stand-in, logs in with its seed account on the app's login
 * screen, opens MainActivity, and shows each of the five tabs in turn, printing the texts it shows
 * and saving a picture of it as target/start-<n>.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        println("backend stand-in on 127.0.0.1:" + TestServer.start().port())
        TestServer.logIn()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val navigationBar = activity.findViewById<EasyNavigationBar>(R.id.navigationBar)
        val bar = navigationBar.contentView.getChildAt(1)
        val pages = navigationBar.viewPager.adapter as FragmentPagerAdapter
        for ((n, tab) in listOf("营销", "推广", "客源管理", "商城", "我的").withIndex()) {
            clickText(bar, tab)
            runCatching { waitUntil(3000) { false } } // lets the tab's requests come back
            val page = pages.getItem(navigationBar.viewPager.currentItem).requireView()
            println("[$tab] " + texts(page).filter { it.isNotBlank() }.joinToString(" | "))
            val screen = activity.window.decorView
            val picture = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
            screen.draw(Canvas(picture))
            File("target/start-$n.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
