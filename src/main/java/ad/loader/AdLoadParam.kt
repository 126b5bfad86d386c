package ad.loader

import android.content.Context

class AdLoadParam(val context: Context,
                  val sdk: Int,
                  val adTypeName: String,
                  val adPos: String,
                  val group: String,
                  val id: String,
                  val enabled: Boolean) {
    var logTag: String = ""
    var loaded = false

    var extra: String? = null

    /**
     * 默认cpm
     */
    var cpm: Int = 0
    /**
     * -1 unless set; feed requests convert it from dp to pixels.
     */
    var width: Int = -1
    var startTime: Long = 0
    var token: String = ""
    /** Set on requests made to fill the cache ahead of a show. */
    var isCacheTask = false
    /** The ad type name under the other names its callers use. */
    val adType: String get() = adTypeName
    val name: String get() = adTypeName
    /**
     * 是否是bidding广告请求
     */
    val isBidding get() = group == "bidding"
    val isGromore: Boolean get() = sdk == 100

    override fun toString(): String {
        return "LoadAdParam(sdk = $sdk, adTypeName = $adTypeName, id = $id, group = $group)"
    }
}
