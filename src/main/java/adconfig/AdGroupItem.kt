package adconfig

/**
 * One ad id of one sdk for one ad type (its group), with the cpm tier it is requested at. Width is
 * in dp for feeds, -1 when not set. Items order by cpm.
 */
class AdGroupItem(
    val sdkId: Int,
    val adId: String,
    val cpm: Int,
    val group: String,
    val width: Int = -1
) : Comparable<AdGroupItem> {
    override fun compareTo(other: AdGroupItem): Int = cpm.compareTo(other.cpm)

    override fun toString(): String = "AdGroupItem(sdk=$sdkId, id=$adId, cpm=$cpm, type=$group)"
}
