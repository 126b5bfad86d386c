package app.newad

import adconfig.AdConfig
import adconfig.AdGroup
import android.content.Context

/**
 * The plan for one load request: the ad types to load, their config groups, the slot's minimum
 * cpm and the sdks blocked for this request. NewAdSystem builds it and NewAdLoadTask runs it.
 */
class LoadState(
    val context: Context,
    val startTime: Long,
    val groups: List<AdGroup>,
    /** Index-aligned with groups. */
    val groupInfos: List<AdConfig>,
    val minCpm: Int,
    val unavailableSdks: MutableSet<Int>,
    /** 1 synchronous load, 2 preload, 3 direct cache show. */
    val requestType: Int,
    val eventId: String
) {
    /** The ids to request per ad type, set before the plan is handed to NewAdLoadTask. */
    var layers: Map<String, AdGroupResult> = emptyMap()

    /** Groups this request's stats. */
    var token: String = eventId
}
