/*
 * Robolectric tests of the loader for network 3. They check that a bidding splash takes its price
 * from the ecpm level, that a reward video rewards only on a positive verify, and that unsupported
 * types and empty ids fail. defaultEcpmLevel is static, so reset puts it back after each test.
 */
package ad.loader

import ad.wrapper.KsRewardVideoAdWrapper
import ad.wrapper.SplashAdWrapper
import com.baidu.mobads.sdk.api.BaiduAd
import com.baidu.mobads.sdk.api.SplashAd
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaiduAdLoaderTest {
    @After
    fun reset() {
        BaiduAd.defaultEcpmLevel = "0"
    }

    @Test
    fun biddingSplashTakesEcpmLevelAndShows() {
        BaiduAd.defaultEcpmLevel = "850"
        val ad = load(param(3, "splash", "1001", bidding = true)).ad as SplashAdWrapper
        // The level "850" is expected to give cpm 8, which matches whole hundreds with the
        // remainder dropped.
        assertEquals(8, ad.cpm)
        val events = events(ad)
        val activity = activity()
        ad.showAd(activity, container(activity))
        assertEquals(listOf("show"), events)
        ad.sendWinNotification()
        ad.sendLossNotification(10086)
        // A loss price of 10086 is expected to reach the splash object as "loss:100".
        assertEquals("loss:100", (ad.adObject as SplashAd).biddingResult)
    }

    @Test
    fun rewardVideoLoadsAndShows() {
        val request = param(3, "reward_video", "1002")
        val ad = load(request).ad as KsRewardVideoAdWrapper
        // Not bidding, so cpm stays at the 5 that param sets.
        assertEquals(5, ad.cpm)
        val events = events(ad)
        ad.showAd(activity())
        assertEquals(listOf("show"), events)
        // the SDK's verdict on the reward decides it
        val listener = BaiduRewardVideoListener(ad, request, Answer())
        // A negative verdict must add no event.
        listener.onRewardVerify(false)
        assertEquals(listOf("show"), events)
        listener.onRewardVerify(true)
        assertEquals(listOf("show", "reward"), events)
    }

    @Test
    fun otherTypesAndEmptyIdsFail() {
        // An unsupported type is answered with a message that names it.
        assertEquals("暂不支持: feed", load(param(3, "feed", "1003")).msg)
        val empty = load(param(3, "splash", ""))
        assertEquals(-12345, empty.code)
        assertEquals("adPlaceId is empty", empty.msg)
    }
}
