/*
 * Checks AdHandler, which AdInit holds as its config source after app start, on the hooks the ad
 * layer calls. These are the default SDK groups, show and click report keys, VIP gating, the
 * repeat-install guard, activity launch, the popup-ad toast and event forwarding. Results are read
 * from the stat log tag, from the toast shadow and from the application's started-activity shadow.
 * The tests share global singletons, so tearDown resets VIP control, billing, the global config
 * and the install guard.
 */
package velmetro

import ad.loader.AdLoadParam
import adconfig.AdRuntime
import adinit.AdInit
import adunit.AdWrapper
import adunit.FeedAdInfo
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import billing.Billing
import com.galneto.cleaner.R
import com.galneto.cleaner.application.ClearApplication
import installguard.InstallGuard
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import vipcontrol.VipManager

@RunWith(RobolectricTestRunner::class)
class AdHandlerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val handler = AdInit.configSource!!

    /**
     * Builds an interstitial request for placement home_pop_chaping. Only the SDK id changes
     * between the ads below.
     */
    private fun param(sdk: Int) = AdLoadParam(app, sdk, "interstitial", "home_pop_chaping", "normal", "INTERSTITIAL_SLOT_ID_1", true)

    /**
     * Every ad carries rank r1 and sequence 2. These appear in the report keys as r1_2, or as 2
     * alone when the rank is left out.
     */
    private fun ad(sdk: Int = 1) = object : AdWrapper(param(sdk)) {}.apply { rank = "r1"; sequence = 2 }

    /**
     * Drops heartbeat messages, so only events the test causes are compared.
     */
    private fun statEvents() = ShadowLog.getLogsForTag("stat").map { it.msg }.filterNot { it.contains("heartbeat") }

    @After
    fun tearDown() {
        VipManager.enabled = false
        VipManager.instance.billing = Billing()
        GlobalConfig.INSTANCE.config = null
        InstallGuard.Holder.instance.repeatGuardEnabled = false
    }

    @Test
    fun appStartHandsAdHandlerToTheAdLayerWithItsDefaults() {
        assertTrue(handler is AdHandler)
        assertTrue(handler.isMainProcess && ClearApplication.isMainProcess())
        val ids = kotlinx.coroutines.runBlocking { AdRuntime.groupStore.load("default", "interstitial") }
        // The default interstitial group holds SDK ids 1, 2 and 4 in that order. The default
        // stream group is empty.
        assertEquals(listOf(1, 2, 4), ids.map { it.sdkId })
        assertEquals(emptyList<Any>(), kotlinx.coroutines.runBlocking { AdRuntime.groupStore.load("default", "stream") })
    }

    @Test
    fun showAndClickReportKeys() {
        // From the expected keys: a cached show gives r1_2_cache_show. A bidding show at level 4
        // drops the rank and ends in rewardsecond_bidding. SDK 100 adds _gm, and a click at bid
        // level 2 gives r1_2_click_second.
        handler.reportShow(ad().apply { fromCache = true })
        handler.reportShow(ad().apply { bidding = true; bidLevel = 4 })
        handler.reportShow(ad(100))
        handler.reportClick(ad(100))
        handler.reportClick(ad().apply { bidLevel = 2 })
        handler.reportShow(ad().apply { skipReport = true })
        // Six calls give five events, because the show marked skipReport is not logged.
        assertEquals(listOf(
            "home_pop_chaping_tt_r1_2_cache_show", "home_pop_chaping_tt_2_direct_show_rewardsecond_bidding",
            "home_pop_chaping_tt_2_direct_show_gm", "home_pop_chaping_tt_2_click_gm", "home_pop_chaping_tt_r1_2_click_second"
        ).map { "{category=hierarchy, event=$it}" }, statEvents())
    }

    @Test
    fun resolveVipStateGatesAdsByModeAndVip() {
        // With VIP control off, no state is returned. With it on, the banner placement gets block
        // mode1 while the splash placement gets none. vip_guide_mode 2 lifts the block, and
        // billing that reports paid gives vip.
        assertNull(handler.resolveVipState("home_clean_banner"))
        VipManager.enabled = true
        assertEquals("block mode1", handler.resolveVipState("home_clean_banner"))
        assertNull(handler.resolveVipState("app_start_splash"))
        GlobalConfig.INSTANCE.config = org.json.JSONObject("""{"vip_guide_mode":2}""")
        assertNull(handler.resolveVipState("home_clean_banner"))
        VipManager.instance.billing = object : Billing() {
            override fun isPaid() = true
        }
        assertEquals("vip", handler.resolveVipState("home_clean_banner"))
    }

    @Test
    fun vipGateAsksForPaymentAndTheStandInAnswersUnpaid() {
        val outcomes = mutableListOf<String>()
        // Billing answers every pay call with false here, so onPayFailed is the only callback
        // reached.
        VipManager.checkVip(app, "cengwang", true, object : VipManager.VipCheckCallback {
            override fun onDirectPass() { outcomes += "pass" }
            override fun onFreeTrial() { outcomes += "trial" }
            override fun onPaySuccess() { outcomes += "paid" }
            override fun onPayFailed() { outcomes += "failed" }
            override fun onCancel() { outcomes += "cancel" }
        })
        assertEquals(listOf("failed"), outcomes)
    }

    @Test
    fun repeatInstallGuardBlocksOnlyOutsideTheNewUserWindow() {
        // With one install left and a zero interval, the new-user window alone decides. A 60 s
        // window keeps repeatBlocked false, and a window of 0 sets it.
        val guard = InstallGuard.Holder.instance.apply { repeatGuardEnabled = true; dailyInstallsLeft = 1; intervalMs = 0 }
        guard.newUserWindowMs = 60_000
        handler.checkRepeatInstall(false)
        assertEquals(false, guard.repeatBlocked)
        guard.newUserWindowMs = 0
        handler.checkRepeatInstall(false)
        assertEquals(true, guard.repeatBlocked)
        // installTime must have been recorded, positive and not in the future.
        assertTrue(handler.installTime in 1..System.currentTimeMillis())
    }

    @Test
    fun launchActivityStartsANewTask() {
        handler.launchActivity(Intent(app, Activity::class.java))
        // An activity started from the application context needs FLAG_ACTIVITY_NEW_TASK, and the
        // handler is expected to add it.
        assertTrue(shadowOf(app).nextStartedActivity.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun popupAdToastForFeedAdsWhenVipControlIsOn() {
        val feed = object : FeedAdInfo(param(1)) {
            override fun bindContext(context: Context?) {}
            override fun getView(): View? = null
        }
        Robolectric.setupActivity(Activity::class.java)
        // The toast appears only for a feed ad with VIP control on. It does not appear with
        // control off, nor for a plain AdWrapper with control on.
        handler.showPopupAd(feed)
        assertNull(ShadowToast.getLatestToast())
        VipManager.enabled = true
        handler.showPopupAd(ad())
        assertNull(ShadowToast.getLatestToast())
        handler.showPopupAd(feed)
        assertEquals(app.getString(R.string.adsys_vip_no_ad), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun eventsGoToTheStatistics() {
        // Per the expected output, the AdEventData's event param goes out as the constructor's
        // show, not x. reportCustomEvent sends only the map's event y with category ad.
        handler.sendEvent(adreport.AdEventData("ad", "show").apply { params["event"] = "x"; params["pos"] = "p" })
        handler.reportCustomEvent("ad", "click", mapOf("event" to "y"))
        assertEquals(listOf("{pos=p, event=show, category=ad}", "{category=ad, event=y}"), statEvents())
    }
}
