package adcache

import ad.loader.AdLoadParam
import adconfig.AdRuntime
import addb.FrozenId
import addb.UnlockCrowdHelper
import app.newad.LoadTask
import appcontext.AdSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import java.util.concurrent.ConcurrentHashMap

/**
 * Background work on cached ads: an id that failed is frozen and, after its interval, requested
 * once more into the cache. It also remembers the cpm each id was last shown at.
 */
object AdCacheCenter {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val records = ShowRecords()

    fun instance(): AdCacheCenter = this

    fun showRecords(): ShowRecords = records

    suspend fun reloadAfter(id: String, sdk: Int, code: Int, type: String, delayMs: Long) {
        val dao = UnlockCrowdHelper.getInstance().adDao()
        dao.freeze(FrozenId(id, sdk, type, code, System.currentTimeMillis() + delayMs))
        delay(delayMs)
        val param = AdLoadParam(AdSize.context, sdk, type, "", "normal", id, true).apply {
            cpm = AdRuntime.groupStore.cpmOf(id, sdk) ?: AdRuntime.itemStore.cpmOf(id, sdk) ?: 0
        }
        LoadTask(param, "reload_$id").request().first?.let { AdCache.cache(it, "back_request", "reload_$id") }
    }

    class ShowRecords {
        private val cpms = ConcurrentHashMap<String, Int>()

        fun lastShowCpm(id: String): Int? = cpms[id]

        fun record(id: String, cpm: Int) {
            cpms[id] = cpm
        }
    }
}
