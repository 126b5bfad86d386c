package adconfig

/**
 * Orders groups by ascending weight.
 */
class AdGroupComparator : Comparator<AdGroup> {
    override fun compare(a: AdGroup, b: AdGroup): Int = a.compareTo(b)
}
