/*
 * Drives the ad wrappers and their SDK listeners directly. A wrapper is loaded with load and
 * param, then its listener or dislike callback is called by hand. The tests check the events
 * reported, the views placed on the activity, and the rules for replacing and expiring an ad.
 * replaceEnabled on the AdManager holder and the gromore price are shared state, so reset clears
 * both after each test.
 */
package ad.wrapper

import ad.loader.activity
import ad.loader.container
import ad.loader.events
import ad.loader.idle
import ad.loader.load
import ad.loader.param
import adcore.AdManager
import adcore.AdReporter
import adnaming.AdKeyFormatter
import android.os.SystemClock
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsInterstitialAd
import com.ludashi.ad.view.PostAdHintView
import devicestate.DeviceState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WrapperEventsTest {
    @After
    fun reset() {
        AdManager.Holder.INSTANCE.replaceEnabled = false
        TTAdSdk.mediationEcpm = "0"
    }

    @Test
    fun ksInterstitialClosesOnceAndRecordsClick() {
        // This test loads a Ks ad, so the Ks SDK is initialised first.
        KsAdSDK.init(RuntimeEnvironment.getApplication())
        val ad = load(param(4, "interstitial", "7")).ad as FullScreenAdWrapper
        val events = events(ad)
        // The listener is built over the same wrapper and Ks ad, so its callbacks report into the
        // events list.
        val listener = KsInterstitialListener(ad, ad.adObject as KsInterstitialAd)
        listener.onAdClicked()
        listener.onAdClosed()
        listener.onPageDismiss()
        listener.onSkippedAd()
        idle()
        // onAdClosed and onPageDismiss both fired, yet only one close is expected. It comes after
        // skip, though onAdClosed was called before onSkippedAd. The click also sets
        // downloadClicked in the shared click state.
        assertEquals(listOf("click", "skip", "close"), events)
        assertTrue(AdReporter.AdConfig.clickState.downloadClicked)
    }

    @Test
    fun hintAndFloatViewsGoOnTheCurrentActivity() {
        val activity = activity()
        // The views below are placed on whatever DeviceState reports as current, which is the
        // activity just made.
        assertSame(activity, DeviceState.currentActivity())
        val ad = load(param(1, "interstitial", "8")).ad as FullScreenAdWrapper
        ad.showHintView("hint")
        ad.showFloatView(10, 20)
        // Both views end up as children of the activity's content view, and the float view is also
        // added to AdKeyFormatter.viewList.
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        assertTrue(ad.hintView is PostAdHintView)
        assertSame(content, ad.hintView!!.parent)
        assertSame(content, ad.floatView!!.parent)
        assertTrue(AdKeyFormatter.viewList.contains(ad.floatView))
    }

    @Test
    fun ttDownloadAdIsReplaceableTenSecondsAfterShow() {
        val ad = load(param(1, "interstitial", "9")).ad as FullScreenAdWrapper
        val ttAd = ad.adObject as TTFullScreenVideoAd
        // With interaction type 4 and replaceEnabled on, an ad shown 10001 ms ago is replaceable
        // but one shown exactly 10000 ms ago is not, so the ten seconds must be strictly passed.
        // With type 3 it is not replaceable, even with a show time of 0, which lies as far back as
        // elapsedRealtime goes.
        ttAd.interactionType = 4
        ad.showTime = SystemClock.elapsedRealtime() - 10001
        // With replaceEnabled off, even the old enough ad is not replaceable.
        assertFalse(ad.canReplace())
        AdManager.Holder.INSTANCE.replaceEnabled = true
        assertTrue(ad.canReplace())
        ad.showTime = SystemClock.elapsedRealtime() - 10000
        assertFalse(ad.canReplace())
        ttAd.interactionType = 3
        ad.showTime = 0
        assertFalse(ad.canReplace())
    }

    @Test
    fun expiredTtAdIsValidOnlyFromCache() {
        val ad = load(param(1, "full_screen_video_ad", "10")).ad as KsFullScreenAdWrapper
        (ad.adObject as TTFullScreenVideoAd).expirationTimestamp = System.currentTimeMillis()
        assertFalse(ad.isValid())
        ad.fromCache = true
        assertTrue(ad.isValid())
    }

    @Test
    fun gromoreSplashTakesShowPriceAndCloseEndsIt() {
        // 2599 comes out as a cpm of 25 after the show, and adnName reads csj.
        TTAdSdk.mediationEcpm = "2599"
        val ad = load(param(100, "splash", "11")).ad as SplashAdWrapper
        val events = events(ad)
        val activity = activity()
        ad.showAd(activity, container(activity))
        // The listener is built by hand over the shown splash so its close callback can be fired.
        val listener = CsjSplashListener(ad, "gromore", true, ad.adObject as CSJSplashAd)
        listener.onSplashAdClose(ad.adObject as CSJSplashAd, 1)
        assertEquals(listOf("show", "close"), events)
        assertEquals(25, ad.cpm)
        assertEquals("csj", ad.adnName)
    }

    @Test
    fun feedFailsWithoutContextAndClosesOnDislike() {
        val ad = load(param(1, "feed", "12")).ad as NativeAdWrapper
        val events = events(ad)
        // Binding with no context reports render_fail, and picking a dislike reason reports close.
        ad.bindContext(null)
        TtDislikeCallback(ad).onSelected(0, "", false)
        assertEquals(listOf("render_fail", "close"), events)
    }
}
