package adcore

import ad.loader.AdLoadParam
import adlog.AdLogUtil
import adunit.AdWrapper
import android.os.SystemClock

/**
 * Records the outcome of each load (network, type, id, cpm or error code) and holds the network
 * init state, the last click and the size table that loads and shows share.
 */
object AdReporter {
    /** One load result; code 0 is a success. */
    data class LoadRecord(val sdk: Int, val adType: String, val id: String, val cpm: Int, val code: Int, val time: Long)

    private const val MAX_RECORDS = 100

    @JvmField
    val records = ArrayDeque<LoadRecord>()

    fun reportLoadSuccess(param: AdLoadParam, ad: AdWrapper) = record(param, ad.cpm, 0)

    fun reportLoadFail(param: AdLoadParam, code: Int) = record(param, 0, code)

    private fun record(param: AdLoadParam, cpm: Int, code: Int) {
        synchronized(records) {
            records.addLast(LoadRecord(param.sdk, param.adTypeName, param.id, cpm, code, SystemClock.elapsedRealtime()))
            if (records.size > MAX_RECORDS) records.removeFirst()
        }
        AdLogUtil.log("report ${param.sdk} ${param.adTypeName} ${param.id}: " + if (code == 0) "loaded, cpm $cpm" else "failed, code $code", param.logTag)
    }

    /** Network SDK state; the ks loads fail while its init is still running. */
    class SdkState {
        @Volatile
        var ksInitPending = false

        fun isKsInitPending(): Boolean = ksInitPending

        companion object {
            @JvmField
            val instance = SdkState()
        }
    }

    /** The last ad click, and whether it was on an app-download ad. */
    class ClickState {
        @Volatile
        var downloadClicked = false
        /** elapsedRealtime of the last click, 0 before one. */
        @Volatile
        var clickTime = 0L

        fun setClicked(download: Boolean) {
            downloadClicked = download
            clickTime = SystemClock.elapsedRealtime()
        }
    }

    object AdConfig {
        @JvmField
        val clickState = ClickState()
    }

    /** Ad type name to size type: small feeds are narrower cards, every other type is full width. */
    class Sizes {
        fun sizeOf(typeName: String?): Int = if (typeName == "small_feed") SMALL else FULL

        companion object {
            const val FULL = 0
            const val SMALL = 1
            val default = Sizes()
        }
    }
}
