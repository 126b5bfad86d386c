package app.newad

/**
 * One ad that a request brought back: its ad type, sdk, cpm and slot id.
 */
data class AdCandidate(val group: String, val sdk: Int, val cpm: Int, val id: String)
