package adconfig

/**
 * One ad type inside a placement's request. Groups with weight 0 or less never load; the weight
 * also picks one type when the placement loads by weight. Groups order by weight.
 */
class AdGroup(
    val adType: String,
    val weight: Int = 1,
    var posId: String = "",
    val groupRequests: Map<String, GroupRequest> = emptyMap(),
    /** Per config group: the lowest cpm at which a cached ad of this type is used directly. */
    val cacheMinCpms: Map<String, Int> = emptyMap()
) : Comparable<AdGroup> {
    var groupName: String = ""

    fun cacheMinCpm(groupName: String): Int = cacheMinCpms[groupName] ?: 0

    override fun compareTo(other: AdGroup): Int = weight.compareTo(other.weight)
}
