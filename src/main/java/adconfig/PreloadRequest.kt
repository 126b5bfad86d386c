package adconfig

/**
 * One placement's request: its ad types, "cpm" to load every type or anything else to pick one
 * by weight, and the lowest cpm the placement accepts.
 */
class PreloadRequest(
    val posId: String,
    val groups: List<AdGroup>,
    val priority: String = "weight",
    val minCpm: Int = 0
)
