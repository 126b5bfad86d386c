/*
 * Drives the launcher activity under Robolectric with native graphics, so drawing the window gives
 * real pixels for the PNG files. One test clicks the three tab views in order and checks that the
 * pager follows and that only the matching fragment is resumed. The other checks that back is
 * consumed by the task page while its guide is open, and that back on the home tab finishes the
 * activity.
 */
package com.galneto.cleaner

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.drabevia.sdk.mduisdk.fragment.CommonTaskFragment
import com.galneto.cleaner.application.ClearApplication
import com.galneto.cleaner.home.MainActivity
import com.galneto.cleaner.home.fragment.HomeFragment
import com.galneto.cleaner.home.fragment.ToolBoxFragment
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer

/**
 * The start: the application and the launcher activity, each tab shown in turn and written to
 * target/start-N-name.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class StartTest {

    /** The wobble repeats for ever: frames run only as the clock moves, never within one idle. */
    @Before
    fun asyncFrames() {
        ShadowChoreographer.setPostFrameCallbackDelay(16)
    }

    /**
     * With the 16 ms frame delay, 100 ms of looper time runs about six frames of any running
     * animation.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    @Test
    fun startsAndShowsEachTab() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        assertTrue(activity.application is ClearApplication)
        val tabs = activity.binding.mainTabs.tabsContainer
        assertEquals(3, tabs.childCount)
        val pages = listOf(
            "home" to HomeFragment::class.java,
            "toolbox" to ToolBoxFragment::class.java,
            "tasks" to CommonTaskFragment::class.java,
        )
        pages.forEachIndexed { i, (name, type) ->
            tabs.getChildAt(i).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertEquals(i, activity.binding.mainPager.currentItem)
            // single fails if no fragment is resumed or more than one is, so this also checks that
            // the pager resumes only the page it shows.
            assertEquals(type, activity.supportFragmentManager.fragments.single { it.isResumed }.javaClass)

            val decor = activity.window.decorView
            // At xhdpi each dp is two pixels, so the 360 by 720 dp screen gives a bitmap of about
            // 720 by 1440.
            val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
            decor.draw(Canvas(bitmap))
            // The path is relative to the working directory, for example target/start-2-tasks.png
            // for the third tab.
            val file = File("target/start-$i-$name.png")
            // PNG is lossless, so the quality value of 100 has no effect. The length check only
            // shows that something was written.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            assertTrue(file.length() > 0)
        }
    }

    @Test
    fun backGoesToTheTaskPageOnTheTasksTab() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.binding.mainPager.currentItem = 2
        settle()
        val page = activity.supportFragmentManager.fragments.filterIsInstance<CommonTaskFragment>().single()
        page.isGuideClickPage("1")
        // Back is consumed while the guide is open. On the home tab nothing consumes it, and the
        // activity finishes.
        activity.onBackPressed()
        settle()
        val web = shadowOf(page.webView.view as android.webkit.WebView)
        assertEquals("javascript:closeClickGuide()", web.lastEvaluatedJavascript)
        assertFalse(activity.isFinishing)
        activity.binding.mainPager.currentItem = 0
        settle()
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
