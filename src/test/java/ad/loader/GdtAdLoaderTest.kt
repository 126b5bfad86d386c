/*
 * Robolectric tests of the loader for network 2. They cover the bidding interstitial price and win
 * notice, the activity an interstitial needs, reward video, splash expiry and caching, and feed
 * rendering. They also check the failures for a refused type and an empty id. defaultEcpm is
 * static and reset after each test; AdReporter.records shows that failures are reported too.
 */
package ad.loader

import ad.wrapper.FullScreenAdWrapper
import ad.wrapper.KsRewardVideoAdWrapper
import ad.wrapper.NativeAdWrapper
import ad.wrapper.SplashAdWrapper
import adcore.AdReporter
import android.os.SystemClock
import com.qq.e.ads.GdtAd
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.splash.SplashAD
import com.qq.e.comm.util.AdError
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GdtAdLoaderTest {
    @After
    fun reset() {
        GdtAd.defaultEcpm = 0
    }

    @Test
    fun biddingInterstitialTakesEcpmAndShows() {
        GdtAd.defaultEcpm = 1999
        val activity = activity()
        // The activity is passed as the context because an interstitial load fails without one.
        val ad = load(param(2, "interstitial", "INTERSTITIAL_SLOT_ID_2", bidding = true, context = activity)).ad as FullScreenAdWrapper
        // An ecpm of 1999 is expected to give cpm 19, whole hundreds.
        assertEquals(19, ad.cpm)
        val events = events(ad)
        ad.showAd(activity)
        assertEquals(listOf("render_success", "show"), events)
        ad.sendWinNotification()
        // The win notice is expected to send 1900, which is cpm 19 times 100, so the 99 that cpm
        // dropped is not sent.
        assertEquals(1900, (ad.adObject as UnifiedInterstitialAD).winPrice)
    }

    @Test
    fun interstitialNeedsAnActivity() {
        // This load uses param's default application context, so it must fail.
        val answer = load(param(2, "interstitial", "INTERSTITIAL_SLOT_ID_2"))
        assertEquals(-12345, answer.code)
        assertEquals("Context must be activity", answer.msg)
        // The same failure code must also reach AdReporter.
        assertEquals(-12345, AdReporter.records.last().code)
    }

    @Test
    fun rewardVideoLoadsAndShows() {
        val ad = load(param(2, "reward_video", "REWARD_VIDEO_SLOT_ID_2")).ad as KsRewardVideoAdWrapper
        assertEquals(5, ad.cpm)
        val events = events(ad)
        ad.showAd(activity())
        assertEquals(listOf("show"), events)
    }

    @Test
    fun splashIsFetchedAndExpires() {
        val ad = load(param(2, "splash", "SPLASH_SLOT_ID_2", bidding = true)).ad as SplashAdWrapper
        assertTrue(ad.isAvailable())
        val activity = activity()
        val events = events(ad)
        ad.showAd(activity, container(activity))
        assertEquals(listOf("show"), events)
        ad.sendLossNotification(1)
        assertEquals(1, (ad.adObject as SplashAD).lossReason)
        // Moves the clock past the splash's validity window. An ad marked fromCache is still
        // expected to be available afterwards.
        ShadowSystemClock.advanceBy(Duration.ofMillis(SplashAD.VALID_MILLIS + 1))
        ad.fromCache = true
        assertTrue(ad.isAvailable())
        // Loaded after the first jump, so its expireTime is counted from the later time; only the
        // second jump passes it.
        val fresh = load(param(2, "splash", "SPLASH_SLOT_ID_2")).ad as SplashAdWrapper
        ShadowSystemClock.advanceBy(Duration.ofMillis(SplashAD.VALID_MILLIS + 1))
        // expireTime is on the elapsedRealtime clock, which ShadowSystemClock advances.
        assertTrue(fresh.expireTime < SystemClock.elapsedRealtime())
        assertFalse(fresh.isAvailable())
    }

    @Test
    fun feedTakesTheFirstViewAndRenders() {
        val ad = load(param(2, "feed", "FEED_SLOT_ID_2")).ad as NativeAdWrapper
        assertTrue(ad.adObject is NativeExpressADView)
        val events = events(ad)
        val activity = activity()
        ad.bindContext(activity)
        // Idling lets the posted render finish before the view is asked for.
        idle()
        assertNotNull(ad.getView())
        container(activity).addView(ad.getView())
        // Both events are expected by the time the view is on screen, render_success first.
        assertEquals(listOf("render_success", "show"), events)
    }

    @Test
    fun fullScreenVideoIsRefusedAndEmptyIdFails() {
        val refused = load(param(2, "full_screen_video_ad", "x"))
        // The full-screen video type is refused with the loader's own message.
        assertEquals("gdt not support full_screen_video ad", refused.msg)
        val empty = load(param(2, "reward_video", ""))
        // An empty placement id fails with the SDK's NO_POS_ID code, and that code is also what
        // gets reported.
        assertEquals(AdError.NO_POS_ID, empty.code)
        assertEquals(AdError.NO_POS_ID, AdReporter.records.last().code)
    }
}
