package adreport

/** How long a load took and which error codes (sdk to code to count) it met. */
data class StatReport(
    val event: String,
    val costTime: Long,
    val adPos: String,
    val groupNames: String,
    val token: String,
    val errorCodes: Map<Int, Map<Int, Int>>
)
