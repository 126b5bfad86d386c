package app.newad

import adconfig.AdGroupItem
import addb.FrozenId

/**
 * The ids of one ad type to request, sorted by cpm, with the frozen ids that were left out and
 * the per-sdk cpm caps from recent loads (null when none apply).
 */
data class AdGroupResult(
    val items: List<AdGroupItem>,
    val groupName: String,
    val frozenIds: List<FrozenId> = emptyList(),
    val prices: Map<Int, Float>? = null
)
