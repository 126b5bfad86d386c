package adreport

import app.newad.AdGroupResult

/** A request left frozen ids out. */
data class FrozenReport(val posId: String, val requestIds: Map<String, AdGroupResult>)
