package addb

/** An ad id that may not be requested until expireAt (ms since epoch). */
data class FrozenId(val adId: String, val sdk: Int, val adType: String, val code: Int, val expireAt: Long)
