/*
 * Helpers for Robolectric tests of ad loaders. param builds a load request with cpm 5 for the
 * home_pop_chaping slot. load runs that request on its network's loader and drains the main
 * looper, so the answer has arrived when it returns. events records the event names an ad reports,
 * and activity and container give a started activity and a view to show ads in.
 */
package ad.loader

import adcallback.AdLoadListener
import adunit.AdEventListener
import adunit.AdWrapper
import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The one answer of a load. */
class Answer : AdLoadListener {
    /**
     * Counts success and failure answers alike, so a test can check that exactly one came.
     */
    var calls = 0
    var ad: AdWrapper? = null
    var code = 0
    var msg = ""

    override fun onLoadSuccess(ad: AdWrapper) {
        calls++
        this.ad = ad
    }

    override fun onLoadFail(code: Int, msg: String) {
        calls++
        this.code = code
        this.msg = msg
    }
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * bidding picks the mode string "bidding" over "normal". The context defaults to the application,
 * which the interstitial loader refuses.
 */
fun param(sdk: Int, type: String, id: String, bidding: Boolean = false, context: android.content.Context = RuntimeEnvironment.getApplication()) =
    AdLoadParam(context, sdk, type, "home_pop_chaping", if (bidding) "bidding" else "normal", id, true).apply {
        cpm = 5
        logTag = "test"
    }

/** Loads through the network's loader as the ad system picks it, and waits for the answer. */
fun load(p: AdLoadParam): Answer {
    val answer = Answer()
    // The !! fails the test at once when no loader exists for the network number.
    AdLoader.forSdk(p.sdk)!!.load(p, answer)
    idle()
    return answer
}

fun events(ad: AdWrapper): MutableList<String> {
    val list = mutableListOf<String>()
    // Replaces any listener already on the ad; only the event name is kept.
    ad.eventListener = AdEventListener { _, event, _, _ -> list += event }
    return list
}

fun activity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

/** A container on the activity's screen. */
fun container(activity: Activity): FrameLayout = FrameLayout(activity).also { activity.setContentView(it) }
