package adconfig

import org.json.JSONObject

/**
 * How one config group requests one ad type: the load type ("direct", "normal", "auto" or none)
 * and the filter. An empty JSON object gives the plain defaults: no restriction, no filter.
 */
class GroupRequest(json: JSONObject) {
    val loadType: String = json.optString("load_type", "")
    val filter = Filter(json.optJSONObject("filter") ?: JSONObject())

    class Filter(json: JSONObject) {
        val directIds: Collection<Int> = ints(json, "direct_ids")
        val recentEnabled = json.optBoolean("recent_enabled", false)
        val recentCount = json.optInt("recent_count", 1)
        val cpmRatio = json.optDouble("cpm_ratio", 1.0).toFloat()
        val minCpm = json.optDouble("min_cpm", 0.0).toFloat()
        val extendEnabled = json.optBoolean("extend_enabled", false)
        val extendCount = json.optInt("extend_count", 1)
        val extendTypes: Collection<String> =
            json.optJSONArray("extend_types")?.let { a -> (0 until a.length()).map { a.getString(it) } }
                ?: emptyList()

        private fun ints(json: JSONObject, key: String): List<Int> =
            json.optJSONArray(key)?.let { a -> (0 until a.length()).map { a.getInt(it) } } ?: emptyList()
    }
}
