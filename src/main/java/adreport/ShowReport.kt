package adreport

import adconfig.PreloadRequest
import adunit.AdWrapper

/** What a show request ("try_and_show" or "only_show") handed out, null for nothing. */
data class ShowReport(
    val ad: AdWrapper?,
    val request: PreloadRequest,
    val mode: String,
    val startTime: Long,
    val eventId: String
)
