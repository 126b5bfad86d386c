package adconfig

/**
 * The config group ("crowd") a user is in for one ad type, with that group's normal cpm tiers per
 * ad type.
 */
class AdConfig(private val name: String, val normalIds: Map<String, Set<Int>> = emptyMap()) {
    fun groupName(): String = name
}
