package app.newad

import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/** Runs a suspending call off the main thread while the main looper delivers the networks' answers. */
fun <T> awaitMain(block: suspend () -> T): T {
    @Suppress("OPT_IN_USAGE")
    val job = GlobalScope.async(Dispatchers.IO) { block() }
    idleUntil { job.isCompleted }
    return runBlocking { job.await() }
}

fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}

/** Empties the in-memory ad cache, which outlives one test. */
fun clearAdCache() {
    for (type in listOf("feed", "small_feed", "interstitial", "full_screen_interstitial", "full_screen_video_ad", "splash", "reward_video")) {
        while (true) {
            val ad = adcache.AdCache.getCached(type, Int.MIN_VALUE, emptySet(), "") ?: break
            adcache.AdCache.remove(type, ad, "")
        }
    }
}
