package adcache

import adconfig.AdRuntime
import adlog.AdLogUtil
import adunit.AdWrapper

/**
 * Loaded ads kept for later, per ad type, best first. An ad leaves the cache when it is handed
 * out (remove), when it is no longer valid, or when a better one pushes it past the type's
 * maximum count; the last two are destroyed.
 */
object AdCache {
    private val buckets = HashMap<String, MutableList<AdWrapper>>()

    @Synchronized
    fun cache(ad: AdWrapper, source: String, eventId: String) {
        ad.fresh = false
        val list = buckets.getOrPut(ad.adTypeName) { ArrayList() }
        if (list.none { it === ad }) list.add(ad)
        list.sortDescending()
        val max = AdRuntime.config.cacheConfig.maxCount
        while (list.size > max.coerceAtLeast(0)) {
            list.removeAt(list.size - 1).destroy()
        }
        AdLogUtil.log("$source 缓存广告: $ad, ${ad.adTypeName}缓存数: ${list.size}", eventId)
    }

    @Synchronized
    fun getCached(type: String, minCpm: Int, excludedSdks: Set<Int>, eventId: String): AdWrapper? =
        valid(type).firstOrNull { it.cpm >= minCpm && it.sdkType !in excludedSdks }

    @Synchronized
    fun getCachedList(types: List<String>, excludedSdks: Set<Int>, eventId: String): List<AdWrapper?> =
        types.map { type -> valid(type).firstOrNull { it.sdkType !in excludedSdks } }

    /** -1 when nothing is cached; an ad of an excluded sdk can't be served, so it doesn't count. */
    @Synchronized
    fun maxCachedCpm(type: String, excludedSdks: Set<Int> = emptySet()): Int = otherMaxCpm(type, excludedSdks)

    @Synchronized
    fun remove(type: String, ad: AdWrapper, eventId: String) {
        buckets[type]?.removeAll { it === ad }
    }

    /** The best cpm left in the cache for the type, -1 when none. */
    @Synchronized
    fun otherMaxCpm(type: String, excludedSdks: Set<Int>): Int =
        valid(type).firstOrNull { it.sdkType !in excludedSdks }?.cpm ?: -1

    private fun valid(type: String): List<AdWrapper> {
        val list = buckets[type] ?: return emptyList()
        list.filter { !it.isValid() }.forEach {
            list.remove(it)
            it.destroy()
        }
        return list
    }
}
