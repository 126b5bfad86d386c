package addb

/** One answered request: status 0 is a loaded ad, anything else the error code. */
data class RecentLoad(val sdk: Int, val adType: String, val adId: String, val cpm: Int, val status: Int, val time: Long)
