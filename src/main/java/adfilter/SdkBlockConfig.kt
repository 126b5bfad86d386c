package adfilter

import keyvaluestore.KeyValueStore

/**
 * The sdks blocked by configuration, kept as a comma-separated list of sdk codes.
 */
class SdkBlockConfig {
    fun load(): Set<Int> =
        (KeyValueStore.getString(KEY, "", null) ?: "").split(',').mapNotNull { it.trim().toIntOrNull() }.toSet()

    companion object {
        const val KEY = "ad_blocked_sdks"
        val instance = SdkBlockConfig()
    }
}
