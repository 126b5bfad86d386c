package addb

/** One sdk's shown ads on one day: their count and the sum of their cpm. */
data class IncomeRecord(val sdk: Int, val day: String, val income: Long, val count: Int)
