package app.newad

import adunit.AdWrapper

/**
 * The answer of one synchronous load: the ad to show, or why there is none.
 */
sealed class LoadResult {
    class Success(val ad: AdWrapper) : LoadResult()

    class Error(val code: Int, val msg: String) : LoadResult()
}
