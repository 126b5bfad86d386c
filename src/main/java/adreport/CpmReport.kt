package adreport

/** The best cpm an sdk brought for a type, against its cap from recent loads. */
data class CpmReport(
    val sdkName: String,
    val cpm: Int,
    val bestOnSdk: Float,
    val posType: String,
    val adPos: String,
    val id: String
)
