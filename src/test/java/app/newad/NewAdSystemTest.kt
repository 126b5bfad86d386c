package app.newad

import adcache.AdCache
import adconfig.AdGroup
import adconfig.PreloadRequest
import android.app.Application
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NewAdSystemTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    private fun request(type: String, minCpm: Int = 0) =
        PreloadRequest("home_clean_banner", listOf(AdGroup(type)), minCpm = minCpm)

    @Test
    fun loadAdSyncLoadsTheBestAdAndCachesTheRest() {
        val result = awaitMain { NewAdSystem.loadAdSync(app, request("small_feed"), "e1", emptySet(), 0) }
        assertTrue(result is LoadResult.Success)
        val ad = (result as LoadResult.Success).ad
        assertEquals("small_feed", ad.adTypeName)
        assertTrue(ad.fresh)
        assertEquals(0, AdCache.maxCachedCpm("small_feed"))
    }
}
