package app.newad

/**
 * The cpm tiers one ad type may request: normalIds are applied first (empty = no restriction),
 * autoIds are the fallback of the "auto" load type.
 */
data class RequestIds(val loadType: String, val normalIds: Set<Int>, val autoIds: Set<Int>) {
    companion object {
        val DEFAULT = RequestIds("", emptySet(), emptySet())
    }
}
