/*
 * Checks how NewAdLoadTask turns layers of ad-group items into loaded ads, and what it records
 * when they fail. Each test builds a LoadState and runs load() through awaitMain, so network
 * answers can arrive while the main looper is idled. The tests also set global state that load()
 * reads: AdRuntime settings, AdRuntime stores and the shared AdCache. Because of that, tests that
 * assert on cache contents empty the cache first. The assertions cover the returned ads, error
 * counts per sdk, the order in which tiers run, caching after the caller cancels, and the cpm kept
 * on reload.
 */
package app.newad

import adcache.AdCache
import adcache.AdCacheCenter
import adconfig.AdConfig
import adconfig.AdGroup
import adconfig.AdGroupItem
import adconfig.AdRuntime
import adconfig.AdRuntime.Gromore
import adconfig.AdRuntime.LoadLimit
import adconfig.AdRuntime.LoadSettings
import adconfig.AdRuntime.Sdk
import addb.UnlockCrowdHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NewAdLoadTaskTest {
    /**
     * Makes one AdGroup per layer key, each with posId "p", and a default AdConfig for each group.
     * With no layers there is still a single interstitial group, so state(emptyMap()) has one
     * group and empty layers. The blocked set is passed into LoadState; the bidding test uses it
     * to block sdk 1. Each item list is wrapped in an AdGroupResult under the name "default".
     */
    private fun state(layers: Map<String, List<AdGroupItem>>, blocked: MutableSet<Int> = mutableSetOf()): LoadState {
        val groups = (layers.keys.ifEmpty { setOf("interstitial") }).map { AdGroup(it, posId = "p") }
        return LoadState(RuntimeEnvironment.getApplication(), 0, groups, groups.map { AdConfig("default") }, 0, blocked, 1, "e")
            .apply { this.layers = layers.mapValues { AdGroupResult(it.value, "default") } }
    }

    /**
     * Counts the dao's recent-load rows for one sdk and ad type, off the main thread. A count of 0
     * shows that a tier never loaded.
     */
    private fun recent(sdk: Int, type: String) = awaitMain {
        UnlockCrowdHelper.getInstance().adDao().countRecent(sdk, type, 0)
    }

    @Test
    fun loadResumesWithNothingWhenEveryTaskFails() {
        val task = NewAdLoadTask(state(mapOf("feed" to listOf(AdGroupItem(5, "x", 9, "feed"), AdGroupItem(4, "y", 3, "feed")))))
        assertEquals(emptyList<Any>(), awaitMain { task.load() })
        // errorCodes maps each sdk to a count of error codes. Sdk 5 has no loader, so it records
        // CODE_NO_LOADER once. Sdk 4 records the asserted -12345 once. Because both items fail,
        // load() returns an empty list and lastEmpty is set.
        assertEquals(mapOf(5 to mapOf(LoadTask.CODE_NO_LOADER to 1), 4 to mapOf(-12345 to 1)), task.errorCodes)
        assertTrue(task.lastEmpty)
    }

    @Test
    fun waterfallTriesTiersByCpmAcrossTypesAndStopsAtTheFirstFill() {
        // With one front task at a time, tiers run one after another. The small_feed item at cpm
        // 10 is tried before the feed item at cpm 5, even though they belong to different types.
        AdRuntime.settings = LoadSettings(LoadLimit(frontConcurrency = 1))
        val loaded = awaitMain {
            NewAdLoadTask(state(mapOf(
                "feed" to listOf(AdGroupItem(1, "FEED_1", 5, "feed")),
                "small_feed" to listOf(AdGroupItem(2, "SMALL_2", 10, "small_feed"))
            ))).load()
        }
        assertEquals(listOf(2 to "small_feed"), loaded.map { it.sdk to it.adTypeName })
        // Sdk 1 has no recent feed row, so the feed tier never ran once small_feed filled.
        assertEquals(0, recent(1, "feed"))
    }

    @Test
    fun normalTasksAllRunAndAreWaitedFor() {
        // The feed layer is empty, yet both feed items stored under "normal" load, and load()
        // waits for both of them.
        AdRuntime.itemStore.put("normal", "feed", listOf(AdGroupItem(1, "F1", 0, "feed"), AdGroupItem(2, "F2", 0, "feed")))
        val loaded = awaitMain { NewAdLoadTask(state(mapOf("feed" to emptyList()))).load() }
        assertEquals(setOf(1, 2), loaded.map { it.sdk }.toSet())
    }

    @Test
    fun gromoreBiddingLoadsAtTheConfiguredCpmUnlessTtIsBlocked() {
        // Gromore bidding is on, with a default cpm of 30 for the id "GM". The item itself gives
        // cpm 0.
        AdRuntime.settings = LoadSettings(sdk = Sdk(Gromore(true, defaultCpm = mapOf("GM" to 30))))
        AdRuntime.itemStore.put("bidding", "interstitial", listOf(AdGroupItem(1, "GM", 0, "interstitial")))
        val loaded = awaitMain { NewAdLoadTask(state(emptyMap())).load() }
        // The ad comes back as sdk 100 at cpm 30, not as the item's sdk 1.
        assertEquals(listOf(100 to 30), loaded.map { it.sdk to it.cpm })
        // Blocking sdk 1 leaves no bidding task at all.
        assertEquals(0, NewAdLoadTask(state(emptyMap(), mutableSetOf(1))).biddingTasks.size)
    }

    @Test
    fun adsOfALoadWhoseCallerStoppedWaitingAreCached() {
        clearAdCache()
        val task = NewAdLoadTask(state(mapOf("feed" to listOf(AdGroupItem(1, "FEED_1", 5, "feed")))))
        @Suppress("OPT_IN_USAGE")
        val caller = GlobalScope.launch(Dispatchers.IO) { task.load() }
        // Waits until load() has suspended before cancelling, so the cancel reaches a load that is
        // already running. The ad that arrives afterwards still reaches the cache at its cpm of 5.
        idleUntil { task.continuation != null }
        caller.cancel()
        idleUntil { AdCache.maxCachedCpm("feed") == 5 }
    }

    @Test
    fun reloadedIdKeepsTheCpmThatItsGroupGivesIt() {
        clearAdCache()
        AdRuntime.groupStore.put("g", "interstitial", listOf(AdGroupItem(4, "4001", 70, "interstitial")))
        // The group store lists id 4001 for sdk 4 at cpm 70, and the reloaded ad is cached at that
        // cpm.
        awaitMain { AdCacheCenter.reloadAfter("4001", 4, -1, "interstitial", 5) }
        assertEquals(70, AdCache.getCached("interstitial", 0, emptySet(), "")?.cpm)
    }
}
