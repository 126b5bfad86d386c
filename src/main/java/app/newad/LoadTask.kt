package app.newad

import ad.loader.AdLoadParam
import ad.loader.AdLoader
import adcallback.AdLoadListener
import adconfig.AdRuntime
import addb.RecentLoad
import addb.UnlockCrowdHelper
import adlog.AdLogUtil
import adunit.AdWrapper
import android.os.Handler
import android.os.Looper
import fe.EventBus
import ge.EcpmEvent
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume

/**
 * One request of one ad id: it hands the id to its network's loader by sdk and ad type, waits for
 * the answer (or the timeout), records it and moves its NewAdLoadTask on.
 */
class LoadTask(val param: AdLoadParam, val logTag: String) {
    val group: String get() = param.adTypeName
    val adPos: String get() = param.adPos
    val cpmFloor: Int = param.cpm
    val id: String get() = param.id

    /** Requests the id once: the loaded ad, or the error code. */
    suspend fun request(): Pair<AdWrapper?, Int> {
        val loader = AdLoader.forSdk(param.sdk)
            ?: return null to CODE_NO_LOADER.also { AdLogUtil.log("sdk ${param.sdk} 没有加载器", logTag) }
        val answer = withTimeoutOrNull(AdRuntime.settings.timeoutMs) {
            suspendCancellableCoroutine<Pair<AdWrapper?, Int>> { cont ->
                val listener = object : AdLoadListener {
                    override fun onLoadSuccess(ad: AdWrapper) {
                        if (cont.isActive) cont.resume(ad to 0)
                    }

                    override fun onLoadFail(code: Int, msg: String) {
                        AdLogUtil.log("$param 加载失败: $code, $msg", logTag)
                        if (cont.isActive) cont.resume(null to code)
                    }
                }
                Handler(Looper.getMainLooper()).post { loader.load(param, listener) }
            }
        } ?: (null to CODE_TIMEOUT)
        UnlockCrowdHelper.getInstance().adDao().addRecent(
            RecentLoad(param.sdk, param.adTypeName, param.id, answer.first?.cpm ?: 0, answer.second, System.currentTimeMillis())
        )
        return answer
    }

    suspend fun load(owner: NewAdLoadTask) {
        val (ad, code) = request()
        val waterfall = this !in owner.normalTasks && this !in owner.biddingTasks
        synchronized(owner) {
            if (ad != null) {
                owner.ads += AdCandidate(group, param.sdk, ad.cpm, id)
                when {
                    owner.biddingStarted -> owner.reportRequest(ad)
                    this in owner.biddingTasks -> owner.biddingAds += ad
                    else -> owner.loadedAds += ad
                }
                if (waterfall) {
                    // The tiers are tried from the highest cpm down: a lower one cannot beat this.
                    owner.lastEmpty = false
                    owner.canStart = false
                }
            } else {
                owner.errorCodes.getOrPut(param.sdk) { ConcurrentHashMap() }.merge(code, 1, Int::plus)
                owner.scheduleReload(id, param.sdk, code, param.adTypeName)
            }
            if (waterfall) {
                owner.running.remove(this)
                owner.loadNext()
            } else {
                owner.loadCount.incrementAndGet()
            }
            val layersDone = owner.running.isEmpty() && (owner.pending.isEmpty() || !owner.canStart)
            if (layersDone && owner.canStart) {
                owner.lastEmpty = true
            }
            if (layersDone && owner.loadCount.get() >= owner.totalCount.get()) {
                owner.noTasks = true
                owner.finishBidding()
                owner.reportBackStat()
            }
        }
    }

    companion object {
        const val CODE_NO_LOADER = -12345
        const val CODE_TIMEOUT = -12347

        /** The GroMore price each bidding ad was loaded at, from the EcpmEvent its loader posts. */
        internal val ecpms: MutableMap<AdWrapper, Int> = Collections.synchronizedMap(WeakHashMap())

        init {
            EventBus.bus.register { if (it is EcpmEvent) ecpms[it.wrapper] = it.cpm }
        }
    }
}

/** A bidding ad's GroMore price, its cpm when the price is unknown. */
val AdWrapper.biddingCpm: Int
    get() = LoadTask.ecpms[this]?.takeIf { it >= 0 } ?: cpm
