package adutil

import adinit.AdInit

/**
 * Ad id helpers.
 */
object AdUtil {
    /** The platform whose slot table holds the slot id, 0 when none does. */
    @JvmStatic
    fun normalize(adSlot: String?): Int {
        val service = AdInit.configSource ?: return 0
        if (adSlot.isNullOrEmpty()) return 0
        return service.loadPlacements().values.asSequence()
            .flatMap { p -> p.rules.asSequence().map { it.adType } }
            .flatMap { service.getPlatformIds(it).asSequence() }
            .firstOrNull { it.slotId == adSlot }?.platform ?: 0
    }
}
