/*
 * Robolectric tests for the tool box tab. Its list alternates text headers with nested rows of
 * four tools, and the tests cover what each tap opens, the stat log events taps write, the VIP
 * gate on most tools and the recently used row kept in KeyValueStore. start builds the main
 * activity and moves the pager to the tool box without animation. shown flattens the list into
 * header strings and lists of tool names. tap clicks one tool and reports the screen it started as
 * class, title and type joined by colons. When the recently used row is present it comes first and
 * pushes every other row down by two positions.
 */
package com.galneto.cleaner.home

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import billing.Billing
import com.galneto.cleaner.R
import com.galneto.cleaner.home.fragment.ToolBoxFragment
import java.time.Duration
import keyvaluestore.KeyValueStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import velmetro.GlobalConfig
import vipcontrol.VipManager

/** A tall screen, so that every section of the list is laid out. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class ToolBoxFragmentTest {

    /** The wobble repeats for ever: frames run only as the clock moves, never within one idle. */
    @Before
    fun asyncFrames() {
        ShadowChoreographer.setPostFrameCallbackDelay(16)
    }

    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private lateinit var controller: ActivityController<MainActivity>

    private fun start(): ToolBoxFragment {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Passing false skips the smooth scroll, so the tool box is the current page once settle
        // runs.
        controller.get().binding.mainPager.setCurrentItem(1, false)
        settle()
        return controller.get().supportFragmentManager.fragments.filterIsInstance<ToolBoxFragment>().single()
    }

    /** The list as shown: each header's text, and each row's tool names. */
    private fun ToolBoxFragment.shown(): List<Any> {
        val list = binding.recycler
        return (0 until list.adapter!!.itemCount).map { pos ->
            val view = list.findViewHolderForAdapterPosition(pos)!!.itemView
            // Headers are plain TextViews, and every other item is a nested RecyclerView of tools.
            if (view is TextView) view.text.toString() else {
                val row = view as RecyclerView
                (0 until row.childCount).map { row.getChildAt(it).findViewById<TextView>(R.id.tool_box_option_name).text.toString() }
            }
        }
    }

    /** Taps a tool by row position and index; returns the screen it opened and its extras. */
    private fun ToolBoxFragment.tap(row: Int, index: Int): String? {
        val rowView = binding.recycler.findViewHolderForAdapterPosition(row)!!.itemView as RecyclerView
        rowView.getChildAt(index).performClick()
        settle()
        // A tap that starts nothing returns null, and the intent read here is removed from the
        // queue, so the next tap sees only its own.
        val intent = shadowOf(controller.get().application).nextStartedActivity ?: return null
        val title = intent.getStringExtra("EXTRA_TITLE")
        val type = if (intent.hasExtra("type")) intent.extras!!.get("type") else null
        // listOfNotNull drops a missing title or type: Speed test has a title and no type, giving
        // SpeedBenchActivity:Speed test, while Festivals has type 0 and no title, giving
        // FestivalListActivity:0.
        return listOfNotNull(intent.component!!.shortClassName.substringAfterLast('.'), title, type).joinToString(":")
    }

    @Test
    fun sixteenToolsInFourSectionsAndFreeToolsOpenAndJoinRecentUse() {
        val toolBox = start()
        assertEquals(
            listOf(
                "Wi-Fi tools", listOf("Speed test", "Wi-Fi guard", "Network check", "Wi-Fi boost"),
                "Space clean", listOf("WeChat clean", "QQ clean", "Large files", "System fragments"),
                "Power tools", listOf("Power saving", "Charge protect", "Battery monitor", "Battery cooling"),
                "Calendar", listOf("Dream reading", "Lucky days", "Festivals", "Solar terms"),
            ),
            toolBox.shown()
        )
        // Clearing the log leaves only the events written by the taps below.
        ShadowLog.clear()
        assertEquals("SpeedBenchActivity:Speed test", toolBox.tap(1, 0))
        assertEquals("FestivalListActivity:0", toolBox.tap(7, 2))
        assertEquals("FestivalListActivity:1", toolBox.tap(7, 3))
        // Each tap writes one button_click event to the stat tag, in tap order.
        assertEquals(listOf("cesu", "jieri", "jieqi").map { "{category=button_click, event=button_click_$it}" },
            ShadowLog.getLogsForTag("stat").map { it.msg }.filter { "button_click" in it })

        // Back on the tool box: the recent row comes first, newest first.
        controller.pause().resume()
        settle()
        assertEquals(listOf("Recently used", listOf("Solar terms", "Festivals", "Speed test")), toolBox.shown().take(2))
        assertEquals("SpeedBenchActivity:Speed test", toolBox.tap(1, 2))
    }

    @Test
    fun gatedToolsSendTheirEventsAndOpenForVipOnlyUnpaidFailsWithToast() {
        val toolBox = start()
        // Rows sit at odd positions and headers at even ones. The gated tools are three in row 1,
        // all four in rows 3 and 5, and two in row 7, thirteen in all.
        val gated = listOf(1 to 1, 1 to 2, 1 to 3) + (0..3).map { 3 to it } + (0..3).map { 5 to it } + listOf(7 to 0, 7 to 1)
        ShadowLog.clear()
        // Unpaid, every gated tap starts nothing and shows the failure toast, thirteen toasts in
        // all.
        assertEquals(List(13) { null }, gated.map { (row, index) -> toolBox.tap(row, index) })
        assertEquals(13, ShadowToast.shownToastCount())
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast())

        VipManager.instance.billing = object : Billing() {
            override fun isPaid() = true
        }
        assertEquals(
            listOf(
                "WifiFloorActivity", "ChannelCongestionActivity", "WifiAccActivity",
                "BigCleanActivity:WX", "BigCleanActivity:QQ", "BigCleanActivity:PATTEN", "BigCleanActivity:APK",
                "BigCleanActivity:POWER", "ChargeProtectionActivity", "BatteryWatchActivity", "CoolingDownActivity",
                "DreamListActivity", "YijiSelectActivity",
            ),
            gated.map { (row, index) -> toolBox.tap(row, index) }
        )
        val events = listOf(
            "cengwang", "jiance", "jiasu", "weixinqingli", "qqqingli", "chaoda", "suipian",
            "shengdian", "chongdian", "jiankong", "jiangwen", "dream", "luckyday",
        ).map { "button_click_$it" }
        // Each gated tap logs its event in both rounds, unpaid and paid, so the thirteen events
        // appear twice. The filter drops events containing _show.
        assertEquals(events + events, ShadowLog.getLogsForTag("stat").map { it.msg }
            .filter { "button_click_" in it && "_show" !in it }.map { it.substringAfter("event=").substringBefore('}') })
        // Gated tools never join the recent-use row.
        assertEquals("", KeyValueStore.getString("ToolBoxRecentUseKey", "", null))
    }

    @After
    fun reset() {
        GlobalConfig.INSTANCE.config = null
        VipManager.instance.billing = Billing()
    }

    @Test
    fun recentUseKeepsAtMostFourNewestFirstAcrossRestarts() {
        // Ids follow the flattened order of the sixteen tools, from 0 for Speed test to 15 for
        // Solar terms. Recording 15, 14, 0, 15, 1, 2 moves the repeated 15 to the front instead of
        // adding it twice. When 2 arrives the list would hold five, so the oldest, 14, is dropped,
        // leaving 2, 1, 15, 0.
        listOf(15, 14, 0, 15, 1, 2).forEach { ToolBoxFragment.recentUse.recordRecentUse(it) }
        val toolBox = start()
        assertEquals(
            listOf("Recently used", listOf("Network check", "Wi-Fi guard", "Solar terms", "Speed test")),
            toolBox.shown().take(2)
        )
    }
}
