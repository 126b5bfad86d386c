package adcache

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import statistics.StatisticsManager

/**
 * Sends the ad layer's reports to the statistics, and runs background preloads on its scope.
 */
object AdStatReporter {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    fun report(report: Any) {
        StatisticsManager.getInstance().onEvent("ad_system", report.toString())
    }
}
