/*
 * Exercises the Ks ad loader under Robolectric. Each test builds a request with param, passes it
 * to load, and checks the wrapper or failure message in the answer. A test then drives the wrapper
 * through showAd or bindContext while events collects what it reports. The SDK is initialised
 * before each test. The default price and init flag are changed in place by some tests, so reset
 * puts both back for the next one.
 */
package ad.loader

import ad.wrapper.FullScreenAdWrapper
import ad.wrapper.KsFullScreenAdWrapper
import ad.wrapper.KsRewardVideoAdWrapper
import ad.wrapper.NativeAdWrapper
import ad.wrapper.SplashAdWrapper
import adcore.AdReporter
import com.kwad.sdk.api.KsAd
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsLoadManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class KsAdLoaderTest {
    @Before
    fun init() {
        KsAdSDK.init(RuntimeEnvironment.getApplication())
    }

    @After
    fun reset() {
        KsAdSDK.defaultEcpm = 0
        AdReporter.SdkState.instance.ksInitPending = false
    }

    /**
     * Writes the private static loadManager field of KsAdSDK by reflection, so a test can take the
     * manager away with null or put a proxy in its place.
     */
    private fun setManager(manager: KsLoadManager?) =
        KsAdSDK::class.java.getDeclaredField("loadManager").apply { isAccessible = true }.set(null, manager)

    @Test
    fun biddingInterstitialShowsAndReportsItsPrice() {
        // With a default price of 1550 the wrapper's cpm is 15, and the show reports 1500 back on
        // the KsAd, so the two lowest digits are lost on the way in.
        KsAdSDK.defaultEcpm = 1550
        val ad = load(param(4, "interstitial", "1234", bidding = true)).ad as FullScreenAdWrapper
        assertEquals(15, ad.cpm)
        // The list is taken before showAd so the show lands in it; the check follows idle.
        val events = events(ad)
        ad.showAd(activity())
        idle()
        assertEquals(listOf("show"), events)
        assertEquals(1500, (ad.adObject as KsAd).bidEcpm)
    }

    @Test
    fun fullScreenVideoRewardAndSplashShow() {
        val video = load(param(4, "full_screen_video_ad", "1235", bidding = true)).ad as KsFullScreenAdWrapper
        val reward = load(param(4, "reward_video", "1236")).ad as KsRewardVideoAdWrapper
        val splash = load(param(4, "splash", "1237")).ad as SplashAdWrapper
        val activity = activity()
        // Event lists go on all three wrappers before any is shown. The splash needs a container
        // to show into, the other two only the activity. A bidding video with the default price
        // left at 0 reports a bid of 0.
        val shown = listOf(video, reward, splash).map { events(it) }
        video.showAd(activity)
        reward.showAd(activity)
        splash.showAd(activity, container(activity))
        assertEquals(List(3) { listOf("show") }, shown)
        assertEquals(0, (video.adObject as KsAd).bidEcpm)
    }

    @Test
    fun feedRendersAtBind() {
        val ad = load(param(4, "small_feed", "1238")).ad as NativeAdWrapper
        val events = events(ad)
        val activity = activity()
        ad.bindContext(activity)
        assertNotNull(ad.getView())
        container(activity).addView(ad.getView())
        // The expected order puts render_success, which follows bindContext, ahead of show, which
        // follows adding the view to a container.
        assertEquals(listOf("render_success", "show"), events)
    }

    @Test
    fun loadsFailBeforeTheSdkRequest() {
        // While init is pending the load fails with this message; the flag is cleared straight
        // after so the next checks get as far as reading the id.
        AdReporter.SdkState.instance.ksInitPending = true
        assertEquals("ks sdk it not init, load ad please wait.", load(param(4, "feed", "1")).msg)
        AdReporter.SdkState.instance.ksInitPending = false
        // An id that is not a number fails with a message quoting it.
        assertEquals("id is not a long value: FEED_SLOT_ID_4", load(param(4, "feed", "FEED_SLOT_ID_4")).msg)
        // an id of 0 or below fails every role once, and is reported
        for (type in listOf("splash", "interstitial", "full_screen_video_ad", "reward_video", "feed")) {
            val zero = load(param(4, type, "0"))
            // type is the assertion message, so a failure names the ad type; the pair checks that
            // the answer came once and carried the id error.
            assertEquals(type, 1 to "id error: 0.", zero.calls to zero.msg)
            assertEquals(type to -12345, AdReporter.records.last().let { it.adType to it.code })
        }
        // With no manager the load fails with a message of its own.
        setManager(null)
        assertEquals("ks loadManager is null", load(param(4, "interstitial", "1")).msg)
    }

    @Test
    fun emptyResultFails() {
        // The proxy answers every KsLoadManager call the same way: when the second argument is an
        // interstitial listener it hands that listener an empty list, and otherwise it returns
        // null.
        setManager(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(KsLoadManager::class.java)) { _, _, args ->
            (args[1] as? KsLoadManager.InterstitialAdListener)?.onInterstitialAdLoad(emptyList())
        } as KsLoadManager)
        val answer = load(param(4, "interstitial", "1"))
        // An empty list is reported as a failure with code -12345, not as a success with no ad.
        assertEquals(-12345, answer.code)
        assertEquals("result is empty", answer.msg)
    }
}
