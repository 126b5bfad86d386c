/*
 * Drives VelmeTroLoader through the lifecycle of a FragmentActivity to check when it loads, where
 * it shows an ad and when it lets the ad go. Each loader is built for a placement and given the
 * test's FrameLayout through its listener. It is then added as a lifecycle observer, so that
 * resume and destroy reach it. Shows are read back from hierarchy messages under the stat log tag.
 * Each message ends in direct_show or cache_show, and the ad cache is cleared before every test.
 */
package com.ludashi.ad.cache

import adcache.AdCache
import adunit.AdHolder
import adunit.FeedAdInfo
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import app.newad.clearAdCache
import app.newad.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import android.os.Looper
import vipcontrol.VipManager

@RunWith(RobolectricTestRunner::class)
class VelmeTroLoaderTest {
    /**
     * Only create() is called here. Each test moves the activity further itself, after its loader
     * has been added as an observer.
     */
    private val controller = Robolectric.buildActivity(FragmentActivity::class.java).create()
    private val activity = controller.get()
    private val box = FrameLayout(activity).also { activity.setContentView(it) }

    @Before
    fun setUp() = clearAdCache()

    @After
    fun tearDown() {
        // Turns off the VIP switch that vipControlKeepsAdsAway sets, since it is shared with later
        // tests.
        VipManager.enabled = false
    }

    private fun loader(placement: String, preload: Boolean) = VelmeTroLoader.Builder().apply {
        placementId = placement
        activity = this@VelmeTroLoaderTest.activity
        context = this@VelmeTroLoaderTest.activity
        isPreload = preload
        autoRefresh = true
        listener = object : VelmeTroLoader.Listener {
            override fun container(): ViewGroup = box
        }
    }.build().also { activity.lifecycle.addObserver(it) }

    /**
     * The stat log messages that carry a hierarchy event, in the order they were logged.
     */
    private fun shows() = ShadowLog.getLogsForTag("stat").map { it.msg }.filter { it.contains("hierarchy") }

    @Test
    fun bannerLoadsOnResumeShowsInTheListenersPlaceAndIsDestroyedWithTheScreen() {
        val banner = loader("home_clean_banner", false)
        controller.start().resume().visible()
        // Waits until the ad view is in the box and its show has been logged.
        idleUntil { box.childCount > 0 && shows().isNotEmpty() }
        val ad = banner.ad as FeedAdInfo
        assertTrue(box.getChildAt(0) === ad.getView())
        assertTrue(shows()[0].contains("home_clean_banner_") && shows()[0].endsWith("_direct_show}"))
        // Destroying the activity must destroy the shown ad and clear the loader's reference to
        // it.
        controller.pause().stop().destroy()
        assertTrue(ad.destroyed)
        assertNull(banner.ad)
    }

    @Test
    fun interstitialIsPreloadedThenShownFromTheCacheAndPreloadedAgain() {
        val interstitial = loader("home_pop_chaping", true)
        // Preloading before resume should fill the interstitial cache. The test takes a max cached
        // cpm of 0 or more as the sign that an ad is there.
        idleUntil { AdCache.maxCachedCpm("interstitial") >= 0 }
        controller.start().resume()
        idleUntil { interstitial.ad != null && shows().isNotEmpty() }
        assertTrue(interstitial.ad is AdHolder && interstitial.ad!!.fromCache)
        assertTrue(shows()[0].contains("home_pop_chaping_") && shows()[0].endsWith("_cache_show}"))
        // Once the cached ad has been shown, the cache is expected to be filled again.
        idleUntil { AdCache.maxCachedCpm("interstitial") >= 0 }
    }

    @Test
    fun vipControlKeepsAdsAway() {
        VipManager.enabled = true
        val banner = loader("home_clean_banner", false)
        controller.start().resume()
        // Runs all pending main-looper work. With VIP control on, no ad loads and the box stays
        // empty.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(banner.ad)
        assertEquals(0, box.childCount)
    }
}
