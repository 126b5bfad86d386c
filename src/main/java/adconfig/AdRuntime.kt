package adconfig

import adcore.AdService
import addb.IncomeRecord

/**
 * The ad layer's running configuration. A fresh install has no remote ad config: [useDefaults]
 * builds the plainest working one from the app's own tables (AdService.loadPlacements and
 * getPlatformIds): every placement type requestable, one "default" group holding each type's
 * platform ids at cpm 0, one cached ad per type.
 */
object AdRuntime {
    const val DEFAULT_GROUP = "default"

    var config = SystemConfig()
    var settings = LoadSettings()
    var groupStore = ItemStore()
    var itemStore = ItemStore()

    /** The config group per ad type; a type not listed is in the default group. */
    var crowdGroups: Map<String, AdConfig> = emptyMap()

    suspend fun queryGroup(type: String, eventId: String): AdConfig =
        crowdGroups[type] ?: AdConfig(DEFAULT_GROUP)

    fun useDefaults(service: AdService) {
        val types = service.loadPlacements().values.flatMap { p -> p.rules.map { it.adType } }.toSet()
        val all = types.associateWith { "all" }
        config = SystemConfig(SdkSwitch(groupModes = all, normalGroupModes = all))
        settings = LoadSettings()
        crowdGroups = emptyMap()
        itemStore = ItemStore()
        groupStore = ItemStore()
        for (type in types) {
            groupStore.put(DEFAULT_GROUP, type, service.getPlatformIds(type)
                .filter { it.slotId.isNotEmpty() }
                .map { AdGroupItem(it.platform, it.slotId, 0, type) })
        }
    }

    /**
     * Which cpm tiers of a type may be requested. A missing mode means the type may not be
     * requested; "all" means no restriction; "normal" falls back to the default sets.
     */
    class SdkSwitch(
        val groupCpms: Map<String, Set<Int>> = emptyMap(),
        val groupModes: Map<String, String> = emptyMap(),
        val defaultCpms: Map<String, Set<Int>> = emptyMap(),
        val defaultModes: Map<String, String> = emptyMap(),
        val normalGroupCpms: Map<String, Set<Int>> = emptyMap(),
        val normalGroupModes: Map<String, String> = emptyMap()
    )

    /** At most maxCount cached ads per type; 0 turns preloading off. */
    class CacheConfig(val maxCount: Int = 1)

    /** Blocks an sdk for the rest of the day once its income reaches its daily cap. */
    class IncomeRule(val dailyCaps: Map<Int, Long> = emptyMap()) {
        fun blockedSdks(records: List<IncomeRecord>): MutableSet<Int> =
            records.filter { r -> dailyCaps[r.sdk]?.let { r.income >= it } ?: false }
                .map { it.sdk }.toMutableSet()
    }

    class SystemConfig(
        val sdkSwitch: SdkSwitch = SdkSwitch(),
        val cacheConfig: CacheConfig = CacheConfig(),
        val incomeRule: IncomeRule = IncomeRule()
    )

    /** Waterfall tasks run at once, and the most tiers tried, per front or back request. */
    class LoadLimit(
        val frontConcurrency: Int = 3,
        val frontMaxCount: Int = 3,
        val backConcurrency: Int = 1,
        val backMaxCount: Int = 1
    )

    /** Minutes per sdk before an id that failed is tried again; none by default. */
    class Reload(val intervals: Map<Int, Int> = emptyMap())

    /** GroMore bidding: off by default; start cpm per id and (ratio, max, min) rules per id. */
    class Gromore(
        val enabled: Boolean = false,
        val defaultCpm: Map<String, Int> = emptyMap(),
        val cpmRules: Map<String, Triple<Float, Int, Int>> = emptyMap()
    )

    class Sdk(val gromore: Gromore = Gromore())

    /** timeoutMs: how long one request waits for its network's answer. */
    class LoadSettings(
        val loadLimit: LoadLimit = LoadLimit(),
        val reload: Reload = Reload(),
        val sdk: Sdk = Sdk(),
        val timeoutMs: Long = 15_000L
    )

    /** Ad ids per (group, ad type). */
    class ItemStore {
        private val items = HashMap<Pair<String, String>, List<AdGroupItem>>()

        fun put(group: String, type: String, list: List<AdGroupItem>) {
            items[group to type] = list
        }

        suspend fun load(groupName: String, type: String): List<AdGroupItem> = getItemsByType(groupName, type)

        fun getItemsByType(groupName: String, type: String): List<AdGroupItem> = items[groupName to type] ?: emptyList()

        /** The cpm that a group of the configuration gives an id of an sdk. */
        fun cpmOf(id: String, sdk: Int): Int? =
            items.values.flatten().firstOrNull { it.adId == id && it.sdkId == sdk }?.cpm

        /** The "normal" ids of a type, without the excluded sdks. */
        fun getItems(type: String, excludedSdks: Set<Int>): List<AdGroupItem> =
            getItemsByType("normal", type).filter { it.sdkId !in excludedSdks }
    }
}
