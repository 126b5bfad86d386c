/*
 * Robolectric tests for the home tab of the main activity. They cover its sectioned card list, the
 * simple-mode variant chosen by the global JSON config, the permission warning, the safety scan,
 * the state kept when views and the activity are recreated, the VIP-gated power card and the ad
 * banner. start sets GlobalConfig before building the activity, so the home fragment is created
 * with that config. reset clears the config and installs a fresh Billing after each test, so
 * neither carries over into the next. Lists are checked by clicking every adapter position and
 * recording the screen each click starts, and by the grid span size of each position.
 */
package com.galneto.cleaner.home

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import billing.Billing
import com.galneto.cleaner.R
import com.galneto.cleaner.home.fragment.HomeFragment
import com.galneto.cleaner.home.fragment.ScanFragment
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import permission.PermissionChecker
import velmetro.GlobalConfig
import vipcontrol.VipManager

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    /** The wobble repeats for ever: frames run only as the clock moves, never within one idle. */
    @Before
    fun asyncFrames() {
        ShadowChoreographer.setPostFrameCallbackDelay(16)
    }

    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private lateinit var controller: ActivityController<MainActivity>

    private fun start(config: String? = null): HomeFragment {
        // A null argument leaves the config empty, which gives the full default list.
        GlobalConfig.INSTANCE.config = config?.let { JSONObject(it) }
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
        // single also checks that the main activity holds exactly one home fragment.
        return controller.get().supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
    }

    @After
    fun reset() {
        GlobalConfig.INSTANCE.config = null
        VipManager.instance.billing = Billing()
    }

    private fun HomeFragment.list(): RecyclerView = requireView().findViewById(R.id.list_view)

    private fun grantAll() = shadowOf(controller.get().application).grantPermissions(
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /** Clicks every item of the list; returns the screens they opened (null where none). */
    private fun clickAll(list: RecyclerView): List<String?> {
        val app = shadowOf(controller.get().application)
        // Every position must already be laid out, or the non-null assertion on the view holder
        // throws, so the list has to fit on the default screen.
        return (0 until list.adapter!!.itemCount).map { pos ->
            list.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
            settle()
            // nextStartedActivity removes the intent it returns, so each position reports only
            // what its own click started, or null when it started nothing.
            app.nextStartedActivity?.component?.shortClassName?.substringAfterLast('.')
        }
    }

    @Test
    fun homeShowsSectionsAndEachCardOpensItsScreen() {
        val list = start().list()
        val pager = list.findViewHolderForAdapterPosition(0)!!.itemView as ViewPager
        // The top pager holds three pages by default and one in simple mode.
        assertEquals(3, pager.adapter!!.count)
        val opened = clickAll(list)
        assertEquals(
            listOf(
                null,
                "VirusKillActivity", "BigCleanActivity", "PhoneBoostActivity",
                "PhotoCleanActivity", "TrashCleanActivity", "VideoCleanActivity",
                null, "CoolingDownActivity", "RepeatCleanActivity", "RepeatCleanActivity",
                null, "MessageBoxOpenActivity", POWER_CARD, "QQCleanActivity", "AppUninstallActivity",
                null, null,
                "InstallPkgCleanActivity", "DreamListActivity", "YijiSelectActivity", "ChargeProtectionActivity",
            ),
            opened
        )
        // The sizes fill rows as the list shows: three items of 2 or two items of 3 take the room
        // of one item of 6. The six cards after the first header therefore make two rows of three.
        val spans = (list.layoutManager as GridLayoutManager).spanSizeLookup
        assertEquals(listOf(6, 2, 2, 2, 2, 2, 2, 6, 2, 2, 2, 6, 3, 3, 3, 3, 6, 6, 6, 6, 6, 6),
            (0 until list.adapter!!.itemCount).map { spans.getSpanSize(it) })
    }

    @Test
    fun simpleModeDropsItemsAndWidensTheRest() {
        // Simple mode with both function switches at 0 drops cards and headers, and several cards
        // that were 2 or 3 wide become full width.
        val list = start("""{"simple_mode":1,"wx_function_switch":0,"safe_function_switch":0}""").list()
        val pager = list.findViewHolderForAdapterPosition(0)!!.itemView as ViewPager
        assertEquals(1, pager.adapter!!.count)
        val opened = clickAll(list)
        assertEquals(
            listOf(
                null, "BigCleanActivity", "PhotoCleanActivity", "TrashCleanActivity", "VideoCleanActivity",
                null, "RepeatCleanActivity",
                null, "MessageBoxOpenActivity", "QQCleanActivity", "AppUninstallActivity",
                null, null, "InstallPkgCleanActivity", "DreamListActivity", "YijiSelectActivity",
            ),
            opened
        )
        val spans = (list.layoutManager as GridLayoutManager).spanSizeLookup
        assertEquals(listOf(6, 6, 2, 2, 2, 6, 6, 6, 6, 3, 3, 6, 6, 6, 6, 6),
            (0 until list.adapter!!.itemCount).map { spans.getSpanSize(it) })
    }

    @Test
    fun permissionWarningWobblesWhileMissingAndHidesOnceGranted() {
        val home = start()
        val warn = home.requireView().findViewById<View>(R.id.ib_permission_warn)
        assertEquals(View.VISIBLE, warn.visibility)
        val looper = shadowOf(Looper.getMainLooper())
        // The rotation is sampled every 30 ms for 3 seconds. At least one angle beyond one degree
        // shows the warning is animating and not just tilted once.
        val angles = (1..100).map { looper.idleFor(Duration.ofMillis(30)); warn.rotation }
        assertTrue(angles.toString(), angles.any { Math.abs(it) > 1f })

        // The tap asks for the missing permissions.
        warn.performClick()
        looper.idle()
        assertEquals(
            listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
            shadowOf(controller.get()).lastRequestedPermission.requestedPermissions.toList()
        )

        grantAll()
        // After the grant, a pause and resume comes before the check, so the warning is expected
        // to update when the fragment resumes.
        controller.pause().resume()
        looper.idle()
        assertEquals(View.GONE, warn.visibility)
    }

    @Test
    fun safetyCheckSetsBackgroundLevelAndStatusBarColour() {
        val home = start()
        val activity = controller.get()
        val pager = home.list().findViewHolderForAdapterPosition(0)!!.itemView as ViewPager
        // The third top page holds the scan fragment, a child of the home fragment.
        pager.currentItem = 2
        settle()
        val scan = home.childFragmentManager.fragments.filterIsInstance<ScanFragment>().single()
        val button = scan.requireView().findViewById<View>(R.id.home_top_button)

        button.performClick()
        // With storage permissions missing, a scan sets the background drawable to level 1 and the
        // status bar to the danger colour. After the grant, the same scan gives level 3 and the
        // safe colour.
        assertEquals(1, home.requireView().background.level)
        assertEquals(ContextCompat.getColor(activity, R.color.safety_color_danger), activity.window.statusBarColor)

        grantAll()
        button.performClick()
        assertEquals(3, home.requireView().background.level)
        assertEquals(ContextCompat.getColor(activity, R.color.safety_color_safe), activity.window.statusBarColor)
    }

    @Test
    fun topPagesAndSafetyLevelComeBackWithANewView() {
        start().setSafetyLevel(1)
        val tabs = controller.get().binding.mainTabs.tabsContainer
        // Moving to other tabs and back can destroy and rebuild the home fragment's view, which
        // tests that the two top pages reattach and that level 1 survives.
        for (i in listOf(1, 2, 1, 0)) {
            tabs.getChildAt(i).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        val home = controller.get().supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        // Two true values mean exactly two child fragments, each with its view attached to a
        // parent.
        assertEquals(listOf(true, true), home.childFragmentManager.fragments.map { it.view?.parent != null })
        assertEquals(1, home.requireView().background.level)

        // a recreated activity shows its top pages too
        val state = Bundle()
        // The saved Bundle feeds setup in a new controller, the same path the system uses to
        // recreate the activity.
        controller.pause().saveInstanceState(state).stop().destroy()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup(state)
        settle()
        val restored = controller.get().supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        assertEquals(listOf(true, true), restored.childFragmentManager.fragments.map { it.view?.parent != null })
    }

    @Test
    fun powerCardGoesThroughVipCheckAndLockBroadcastRefreshesVipCards() {
        // No wobble here, so frames may run inline again: the list must be laid out anew.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PermissionChecker.PERMISSIONS)
        ShadowChoreographer.setPostFrameCallbackDelay(0)
        val home = start()
        // Adapter position 13 is the power card, the entry listed as POWER_CARD in the first test.
        val card = home.list().findViewHolderForAdapterPosition(13)!!.itemView
        val lock = card.findViewById<View>(R.id.high_lock)
        assertEquals(View.VISIBLE, lock.visibility)
        card.performClick()
        // Without payment, the click shows the failure toast and starts nothing.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(controller.get().application).nextStartedActivity)

        VipManager.instance.billing = object : Billing() {
            override fun isPaid() = true
        }
        // Swapping the billing alone does not refresh cards already shown. The lock goes only
        // after the local refresh broadcast rebinds them.
        assertEquals(View.VISIBLE, lock.visibility)
        LocalBroadcastManager.getInstance(controller.get()).sendBroadcast(Intent("action_refresh_deep_clean_lock_status"))
        settle()
        // The holder is fetched again because the rebind may give position 13 a different view.
        val refreshed = home.list().findViewHolderForAdapterPosition(13)!!.itemView
        assertEquals(View.GONE, refreshed.findViewById<View>(R.id.high_lock).visibility)
        refreshed.performClick()
        assertEquals(
            "com.galneto.cleaner.business.battery.activity.PowerSavingActivity",
            shadowOf(controller.get().application).nextStartedActivity.component!!.className
        )
    }

    @Test
    fun homeBannerShowsTheAdTheLoaderLoads() {
        val home = start()
        val slot = home.requireView().findViewById<ViewGroup>(R.id.ad_container)
        // The ad layer loads off the main thread and answers on it.
        for (i in 1..50) {
            // The wait ends as soon as the banner has a child, after at most 50 rounds or about
            // five seconds.
            if (slot.childCount > 0) break
            // A real sleep is needed because the ad loads on another thread, and looper time alone
            // does not advance it.
            Thread.sleep(100)
            settle()
        }
        assertEquals(1, slot.childCount)
    }

    private companion object {
        /** The power card goes through the VIP check, which an unpaid user fails. */
        val POWER_CARD: String? = null
    }
}
