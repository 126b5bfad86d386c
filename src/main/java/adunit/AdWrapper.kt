package adunit

import ad.loader.AdLoadParam
import android.os.SystemClock
import java.util.concurrent.atomic.AtomicInteger

/**
 * Root of every loaded ad: the SDK object, its network, type, price and the state the ad system
 * reads and writes. Each value is one field; the other names callers use for it are views on
 * that field (sdkType, adTypeName, eventId, posId, fresh, ad, rawAd, sign). Java reads the
 * fields themselves: sdk is the platform code, adPos the type name, fromCache is !fresh.
 */
abstract class AdWrapper(param: AdLoadParam) : Comparable<AdWrapper> {
    /** The network's ad object. */
    @JvmField var adObject: Any? = null
    /** Network code: 1 tt, 2 gdt, 3 baidu, 4 ks, 100 gromore. */
    @JvmField var sdk: Int = param.sdk
    @JvmField var bidding: Boolean = param.isBidding
    /** The ad type name ("interstitial", "small_feed", ...), not the placement. */
    @JvmField var adPos: String = param.adTypeName
    /** Log tag of the request. */
    @JvmField var adTag: String = param.logTag
    @JvmField var cpm: Int = param.cpm
    /** The cpm before a mediation show price replaced it. */
    @JvmField var originCpm: Int = 0
    @JvmField val signId: Int = SIGNS.incrementAndGet()
    /** The network that won the mediation at load. */
    @JvmField var bestSdkName: String = ""
    /** The network that the mediation showed. */
    @JvmField var adnName: String? = null
    /** The placement that asked for the ad. */
    @JvmField var placement: String = param.adPos
    /** The network's slot (code) id. */
    @JvmField var adSlot: String = param.id
    @JvmField var fromCache: Boolean = false
    @JvmField var weight: Int = 0
    @JvmField var otherMaxCpm: Int = 0
    @JvmField var startTime: Long = param.startTime
    @JvmField var skipReport: Boolean = false
    @JvmField var sequence: Int = 0
    @JvmField var bidLevel: Int = 0
    @JvmField var rank: String = ""
    /** elapsedRealtime of the last show, 0 before. */
    @JvmField var showTime: Long = 0
    @JvmField var shown: Boolean = false
    @JvmField var destroyed: Boolean = false
    /** Receives the ad's show, click, close and render events; set by whoever shows the ad. */
    @JvmField var eventListener: AdEventListener? = null

    var sdkType: Int
        get() = sdk
        set(value) { sdk = value }
    var adTypeName: String
        get() = adPos
        set(value) { adPos = value }
    var eventId: String
        get() = adTag
        set(value) { adTag = value }
    var posId: String
        get() = placement
        set(value) { placement = value }
    var fresh: Boolean
        get() = !fromCache
        set(value) { fromCache = !value }
    var ad: Any?
        get() = adObject
        set(value) { adObject = value }
    var rawAd: Any?
        get() = adObject
        set(value) { adObject = value }
    val sign: Int get() = signId

    fun getPlacementId(): String = placement

    /** An ad that is loaded, not yet shown and not destroyed. */
    open fun isValid(): Boolean = adObject != null && !shown && !destroyed

    /** A cached ad whose object is still held. */
    open fun isReady(): Boolean = adObject != null && !destroyed

    open fun sendWinNotification() {}

    open fun sendLossNotification(reason: Int) {}

    fun notifyWin() = sendWinNotification()

    fun notifyLoss(reason: Int) = sendLossNotification(reason)

    open fun destroy() {
        destroyed = true
        eventListener = null
    }

    /** Higher cpm ranks higher, then higher weight. */
    override fun compareTo(other: AdWrapper): Int =
        if (cpm != other.cpm) cpm.compareTo(other.cpm) else weight.compareTo(other.weight)

    protected fun emit(event: String, code: Int = 0, msg: String = "") {
        if (event == AdEventListener.SHOW) {
            shown = true
            showTime = SystemClock.elapsedRealtime()
        }
        eventListener?.onAdEvent(this, event, code, msg)
    }

    override fun toString(): String =
        "${javaClass.simpleName}(sdk=$sdk, type=$adPos, id=$adSlot, cpm=$cpm, bidding=$bidding, sign=$signId)"

    companion object {
        private val SIGNS = AtomicInteger()
    }
}
