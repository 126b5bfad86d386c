package coroutine

import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

/**
 * Jobs for the ad layer's scopes: one failed child does not cancel its siblings.
 */
object JobFactory {
    fun create(): Job = SupervisorJob()
}
