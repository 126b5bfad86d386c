/*
 * Covers NewAdSystem's entry points: the synchronous load, preload, showing straight from the
 * cache, request preparation, group queries, the cpm filter built from recent loads, and
 * request-id generation. request builds a PreloadRequest for position "home_clean_banner", and
 * load runs loadAdSync off the main thread with event id "e". Results depend on state that each
 * test sets first, through AdRuntime.config, AdRuntime.groupStore, KeyValueStore and the ad dao.
 * The cache is emptied before every test, so maxCachedCpm starts at -1, the value it gives for a
 * type with nothing cached.
 */
package app.newad

import adcache.AdCache
import adconfig.AdConfig
import adconfig.AdGroup
import adconfig.AdGroupItem
import adconfig.AdRuntime
import adconfig.AdRuntime.SdkSwitch
import adconfig.AdRuntime.SystemConfig
import adconfig.GroupRequest
import adconfig.PreloadRequest
import addb.FrozenId
import addb.RecentLoad
import addb.UnlockCrowdHelper
import adfilter.SdkBlockConfig
import android.app.Application
import keyvaluestore.KeyValueStore
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NewAdSystemTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val dao get() = UnlockCrowdHelper.getInstance().adDao()

    @Before
    fun setUp() = clearAdCache()

    private fun request(vararg groups: AdGroup, minCpm: Int = 0, priority: String = "weight") =
        PreloadRequest("home_clean_banner", groups.toList(), priority, minCpm)

    private fun load(req: PreloadRequest) = awaitMain { NewAdSystem.loadAdSync(app, req, "e", emptySet(), 0) }

    private fun item(sdk: Int, id: String, cpm: Int) = AdGroupItem(sdk, id, cpm, "small_feed")

    /**
     * The first load returns the best ad, marked fresh, and caches the other fill at cpm 0. The
     * second load takes that cached ad, which is not fresh, and the type's cache is empty again
     * (-1).
     */
    @Test
    fun loadAdSyncLoadsTheBestAdCachesTheRestAndThenServesTheCache() {
        val first = load(request(AdGroup("small_feed"))) as LoadResult.Success
        assertEquals("small_feed", first.ad.adTypeName)
        assertTrue(first.ad.fresh)
        assertEquals(0, AdCache.maxCachedCpm("small_feed"))

        val second = load(request(AdGroup("small_feed"))) as LoadResult.Success
        assertTrue(!second.ad.fresh && second.ad !== first.ad)
        assertEquals(-1, AdCache.maxCachedCpm("small_feed"))
    }

    @Test
    fun loadAdSyncBelowTheMinimumCpmCachesTheAdAndFails() {
        load(request(AdGroup("small_feed")))
        // The only ad is cached at cpm 0, below the minimum of 5. The call fails with the asserted
        // code -12346, and the ad stays cached (the maximum is still 0).
        val result = load(request(AdGroup("small_feed"), minCpm = 5)) as LoadResult.Error
        assertEquals(-12346, result.code)
        assertEquals(0, AdCache.maxCachedCpm("small_feed"))
    }

    @Test
    fun loadAdSyncWithoutPlanOrAdFailsWithZero() {
        // A group of weight 0 gives no plan, and that fails with code 0.
        assertEquals(0, (load(request(AdGroup("small_feed", weight = 0))) as LoadResult.Error).code)
        // full-screen video has only a ks id, which the network refuses
        val noAd = load(request(AdGroup("full_screen_video_ad"))) as LoadResult.Error
        // The network's refusal comes back as code 0 with the message "NO AD".
        assertEquals(0 to "NO AD", noAd.code to noAd.msg)
    }

    @Test
    fun prepareRequestPicksByWeightOrTakesAllByCpm() {
        // With "weight" priority, one group is picked, and a group of weight 0 is never chosen.
        // The picked group takes its posId from the request's position.
        val byWeight = awaitMain {
            NewAdSystem.prepareRequest(app, request(AdGroup("feed", weight = 0), AdGroup("small_feed", weight = 2)), 1, "e", emptySet())
        }!!
        assertEquals(listOf("small_feed"), byWeight.groups.map { it.adType })
        assertEquals("home_clean_banner", byWeight.groups[0].posId)
        val all = awaitMain {
            // With "cpm" priority, every group is kept, small_feed first. Each group is resolved
            // to the "default" config, and the sdks passed in come out as unavailableSdks.
            NewAdSystem.prepareRequest(app, request(AdGroup("feed", 1), AdGroup("small_feed", 2), priority = "cpm"), 1, "e", setOf(3))
        }!!
        assertEquals(listOf("small_feed", "feed"), all.groups.map { it.adType })
        assertEquals(listOf("default", "default"), all.groupInfos.map { it.groupName() })
        assertEquals(setOf(3), all.unavailableSdks)
    }

    @Test
    fun prepareRequestBlocksSdksByIncomeAndConfig() {
        // The income rule caps sdk 2 at 10 and sdk 1 at 100. After 12 is added to each, only sdk 2
        // is over its cap. The block config stored as "4" adds sdk 4, so the result is {2, 4}.
        AdRuntime.config = SystemConfig(incomeRule = AdRuntime.IncomeRule(mapOf(2 to 10L, 1 to 100L)))
        KeyValueStore.putString(SdkBlockConfig.KEY, "4", null)
        val plan = awaitMain {
            dao.addIncome(2, 12)
            dao.addIncome(1, 12)
            NewAdSystem.prepareRequest(app, request(AdGroup("small_feed")), 1, "e", emptySet())
        }!!
        assertEquals(setOf(2, 4), plan.unavailableSdks)
    }

    @Test
    fun preloadFillsTheCacheAndDirectShowHandsOutTheBestOnce() {
        // The preload returns the types it started. The test then waits until the cache holds
        // anything (cpm >= 0).
        val types = awaitMain { NewAdSystem.preLoadAdAsync(app, request(AdGroup("interstitial")), "e", 0) }
        assertEquals(listOf("interstitial"), types)
        idleUntil { AdCache.maxCachedCpm("interstitial") >= 0 }
        // directShowCache gives the cached ad stamped with the new event id "e2", not fresh, and
        // carrying the request's position. A second call finds the cache empty and returns null.
        val ad = awaitMain { NewAdSystem.directShowCache(app, request(AdGroup("interstitial")), "e2", emptySet(), 0) }!!
        assertEquals("e2" to false, ad.eventId to ad.fresh)
        assertEquals("home_clean_banner", ad.posId)
        assertNull(awaitMain { NewAdSystem.directShowCache(app, request(AdGroup("interstitial")), "e3", emptySet(), 0) })
    }

    @Test
    fun aCachedAdOfABlockedSdkSetsNoFloor() {
        // Caches sdk 1 at cpm 5 and sdk 2 at cpm 9. When sdk 2 is unavailable, its cached cpm of 9
        // does not become a floor that would reject the cpm-5 ad of sdk 1.
        AdRuntime.groupStore.put("default", "small_feed", listOf(item(1, "SMALL_FEED_SLOT_ID_1", 5), item(2, "SMALL_FEED_SLOT_ID_2", 9)))
        awaitMain { NewAdSystem.preLoadAdAsync(app, request(AdGroup("small_feed")), "e", 0) }
        idleUntil { AdCache.maxCachedCpm("small_feed") == 9 }
        val ad = (awaitMain { NewAdSystem.loadAdSync(app, request(AdGroup("small_feed")), "e", setOf(2), 0) } as LoadResult.Success).ad
        assertEquals(1 to 5, ad.sdkType to ad.cpm)
    }

    @Test
    fun cachingOffStopsPreloadAndCacheNextAdPurgesLapsedFreezes() {
        // This freeze's last field is 0, a time that has already passed. cacheNextAd removes it,
        // and the wait lasts until no frozen ids remain.
        awaitMain { dao.freeze(FrozenId("SMALL_FEED_SLOT_ID_1", 1, "small_feed", 1, 0)) }
        NewAdSystem.cacheNextAd("small_feed", "e")
        idleUntil { awaitMain { dao.queryFrozenIds() }.isEmpty() }
        // A cache config of 0 makes preLoadAdAsync start no type.
        AdRuntime.config = SystemConfig(cacheConfig = AdRuntime.CacheConfig(0))
        assertEquals(emptyList<String>(), awaitMain { NewAdSystem.preLoadAdAsync(app, request(AdGroup("feed")), "e", 0) })
    }

    @Test
    fun queryGroupsAppliesSwitchModesAndFrozenIds() {
        // The items are a (sdk 1, cpm 5), b (sdk 2, cpm 9) and c (sdk 4, cpm 7). Sdk 4 is
        // unavailable in each query.
        AdRuntime.groupStore.put("g", "small_feed", listOf(item(1, "a", 5), item(2, "b", 9), item(4, "c", 7)))
        val group = AdConfig("g")
        fun query(switch: SdkSwitch, normal: Boolean = false): List<String>? {
            AdRuntime.config = SystemConfig(switch)
            return awaitMain {
                if (normal) NewAdSystem.queryNormalGroups("small_feed", group, setOf(4), "e")
                else NewAdSystem.queryGroups("small_feed", group, setOf(4), "e")
            }?.items?.map { it.adId }
        }
        // The default switch gives no group. Mode "all" keeps every available item, highest cpm
        // first, so b then a. A cpm set of {5} keeps only a. Mode "normal" with an empty default
        // cpm set gives no group. queryNormalGroups follows its own normal modes.
        assertNull(query(SdkSwitch()))
        assertEquals(listOf("b", "a"), query(SdkSwitch(groupModes = mapOf("small_feed" to "all"))))
        assertEquals(listOf("a"), query(SdkSwitch(groupCpms = mapOf("small_feed" to setOf(5)))))
        assertNull(query(SdkSwitch(groupModes = mapOf("small_feed" to "normal"), defaultCpms = mapOf("small_feed" to emptySet()))))
        assertEquals(listOf("b", "a"), query(SdkSwitch(normalGroupModes = mapOf("small_feed" to "normal"), defaultModes = mapOf("small_feed" to "all")), true))

        // Freezes b for one more minute. With no sdk unavailable, c (7) and a (5) remain, and b is
        // reported in frozenIds.
        awaitMain { dao.freeze(FrozenId("b", 2, "small_feed", 1, System.currentTimeMillis() + 60_000)) }
        AdRuntime.config = SystemConfig(SdkSwitch(groupModes = mapOf("small_feed" to "all")))
        val result = awaitMain { NewAdSystem.queryGroups("small_feed", group, emptySet(), "e") }!!
        assertEquals(listOf("c", "a"), result.items.map { it.adId })
        assertEquals(listOf("b"), result.frozenIds.map { it.adId })
    }

    @Test
    fun calcFilterByRecentCapsCpmByRecentLoads() {
        // Asks for cpm caps for sdks 1 and 2. A null result means no cap; a missing filter and a
        // filter with no recent rows both give null.
        fun filter(json: String) = awaitMain {
            NewAdSystem.calcFilterByRecent(GroupRequest(JSONObject(json)), AdGroup("small_feed"), setOf(1, 2), "e")
        }
        val on = """{"filter":{"recent_enabled":true,"recent_count":2,"cpm_ratio":1.2,"min_cpm":10}}"""
        assertNull(filter("{}"))
        assertNull(filter(on))
        awaitMain {
            // Adds three small_feed loads for sdk 1 at cpm 20 and 35 with status 0, and at 99 with
            // status 5. It also adds one feed load for sdk 2 at cpm 50.
            listOf(20 to 0, 35 to 0, 99 to 5).forEachIndexed { i, (cpm, status) ->
                dao.addRecent(RecentLoad(1, "small_feed", "a", cpm, status, i.toLong()))
            }
            dao.addRecent(RecentLoad(2, "feed", "b", 50, 0, 9))
        }
        // sdk 1 has two loads of its own; sdk 2 falls back to all sdks' loads of the type
        assertEquals(mapOf(1 to 42f, 2 to 42f), filter(on))
        // With extension to feed and three recent loads, sdk 2 gets 60 = 50 × 1.2 from its feed
        // load, and sdk 1 stays at 42.
        val extended = filter(on.replace("}}", ""","extend_enabled":true,"extend_types":["feed"],"recent_count":3}}"""))!!
        assertEquals(42f, extended.getValue(1), 0.01f)
        assertEquals(60f, extended.getValue(2), 0.01f)
    }

    @Test
    fun generateRequestIdsAppliesTheLoadTypes() {
        // Stores a (cpm 5) and b (cpm 9) under group "g". Each call's JSON sets the load type, and
        // the config allows cpm 9 for small_feed.
        AdRuntime.groupStore.put("g", "small_feed", listOf(item(1, "a", 5), item(2, "b", 9)))
        fun ids(json: String): List<String> {
            val group = AdGroup("small_feed", groupRequests = mapOf("g" to GroupRequest(JSONObject(json)))).apply { groupName = "g" }
            val state = LoadState(app, 0, listOf(group), listOf(AdConfig("g", mapOf("small_feed" to setOf(9)))), 0, mutableSetOf(), 1, "e")
            return awaitMain { NewAdSystem.generateRequestIds(state, emptyMap()) }.getValue("small_feed").items.map { it.adId }
        }
        // With no load type, both items come back, highest cpm first. "direct" keeps only the
        // listed cpm 5. "normal" and "auto" both keep only b, whose cpm 9 is the configured one.
        assertEquals(listOf("b", "a"), ids("{}"))
        assertEquals(listOf("a"), ids("""{"load_type":"direct","filter":{"direct_ids":[5]}}"""))
        assertEquals(listOf("b"), ids("""{"load_type":"normal"}"""))
        assertEquals(listOf("b"), ids("""{"load_type":"auto"}"""))
    }
}
