/*
 * Loads each ad type through the TT loader, checks the answer and the last reporter record, then
 * shows or binds the wrapper and checks the events it reports. The sdk number given to param picks
 * the path: 1 loads through TT and 100 through gromore. The gromore path takes its price from
 * TTAdSdk.mediationEcpm, which reset puts back to "0" after each test.
 */
package ad.loader

import ad.wrapper.FullScreenAdWrapper
import ad.wrapper.KsFullScreenAdWrapper
import ad.wrapper.KsRewardVideoAdWrapper
import ad.wrapper.NativeAdWrapper
import ad.wrapper.SplashAdWrapper
import adcore.AdReporter
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import fe.EventBus
import ge.EcpmEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TtAdLoaderTest {
    @After
    fun reset() {
        TTAdSdk.mediationEcpm = "0"
    }

    @Test
    fun splashLoadsOnRenderAndShowsInContainer() {
        // A splash answers once, with cpm 5, and the reporter's last record has code 0.
        val answer = load(param(1, "splash", "SPLASH_SLOT_ID_1"))
        val ad = answer.ad as SplashAdWrapper
        assertEquals(1, answer.calls)
        assertEquals(5, ad.cpm)
        assertEquals(0, AdReporter.records.last().code)
        val events = events(ad)
        val activity = activity()
        val container = container(activity)
        ad.showAd(activity, container)
        assertEquals(1, container.childCount)
        assertEquals(listOf("show"), events)
    }

    @Test
    fun gromoreInterstitialPostsEcpmAndTakesShowPrice() {
        TTAdSdk.mediationEcpm = "1234"
        // The subscriber is registered only around the load, so posted holds only what loading
        // sent: one EcpmEvent carrying 1234 cut to 12, together with the wrapper itself.
        val posted = mutableListOf<Any>()
        val subscriber = EventBus.Subscriber { posted += it }
        EventBus.bus.register(subscriber)
        val answer = load(param(100, "interstitial", "INTERSTITIAL_SLOT_ID_1"))
        EventBus.bus.unregister(subscriber)
        val ad = answer.ad as FullScreenAdWrapper
        assertEquals(listOf(EcpmEvent(12, ad)), posted)
        assertEquals("csj", ad.bestSdkName)
        // Before the show the cpm is 5; after it the gromore price of 12 takes over, while
        // originCpm keeps the 5.
        assertEquals(5, ad.cpm)
        val events = events(ad)
        ad.showAd(activity())
        assertEquals(listOf("show"), events)
        assertEquals(12, ad.cpm)
        assertEquals(5, ad.originCpm)
    }

    @Test
    fun fullScreenVideoIsValidUntilShown() {
        val ad = load(param(1, "full_screen_video_ad", "FULL_SCREEN_SLOT")).ad as KsFullScreenAdWrapper
        assertTrue(ad.isValid())
        val events = events(ad)
        ad.showAd(activity())
        assertEquals(listOf("show"), events)
        assertFalse(ad.isValid())
    }

    @Test
    fun rewardVideoShows() {
        val ad = load(param(1, "reward_video", "REWARD_VIDEO_SLOT_ID_1")).ad as KsRewardVideoAdWrapper
        val events = events(ad)
        ad.showAd(activity())
        assertEquals(listOf("show"), events)
    }

    @Test
    fun feedRendersSelfRenderedOnGromoreAndExpressOnTt() {
        // Each pair gives the sdk number and the ad class that path loads for a small feed:
        // gromore gets a self-rendered TTFeedAd, TT an express ad.
        for ((sdk, type) in listOf(100 to TTFeedAd::class.java, 1 to TTNativeExpressAd::class.java)) {
            val ad = load(param(sdk, "small_feed", "SMALL_FEED_SLOT_ID_1")).ad as NativeAdWrapper
            assertTrue(type.isInstance(ad.adObject))
            val events = events(ad)
            val activity = activity()
            ad.bindContext(activity)
            // idle runs pending work before the view is read.
            idle()
            val view = ad.getView()
            assertNotNull(view)
            container(activity).addView(view)
            assertEquals(listOf("render_success", "show"), events)
            ad.destroy()
            // destroy must reach whichever SDK object the path loaded; the as? cast tries the feed
            // ad first and otherwise reads the express ad.
            assertTrue((ad.adObject as? TTFeedAd)?.destroyed ?: (ad.adObject as TTNativeExpressAd).destroyed)
        }
    }

    @Test
    fun emptyIdAndUnsupportedTypeFail() {
        // An empty id fails with TTAdNative.ERROR_CODE_ID, and the same code is written to the
        // reporter.
        val answer = load(param(1, "interstitial", ""))
        assertEquals(TTAdNative.ERROR_CODE_ID, answer.code)
        assertEquals(TTAdNative.ERROR_CODE_ID, AdReporter.records.last().code)
        // A type the loader does not handle fails with -12345 and a message naming the type.
        val unsupported = load(param(1, "banner", "x"))
        assertEquals(-12345, unsupported.code)
        assertEquals("暂不支持: banner", unsupported.msg)
    }
}
