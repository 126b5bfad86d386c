package adunit

import ad.loader.AdLoadParam
import android.app.Activity
import android.view.View

/**
 * Base of a loaded full-screen ad (interstitial, full-screen video, reward video) kept until it
 * is shown on an activity. The network listeners call its hooks, which pass each event on to the
 * eventListener.
 */
abstract class AdHolder(param: AdLoadParam) : AdWrapper(param) {
    /** Id given to the hint or float view added over the ad's activity. */
    @JvmField var viewId: Int = View.generateViewId()
    @JvmField var hintView: View? = null
    @JvmField var floatView: View? = null

    abstract fun showAd(activity: Activity)

    open fun showHintView(text: String) {}

    open fun showFloatView(offsetX: Int, offsetY: Int) {}

    /** Whether a shown ad may be replaced by another one. */
    open fun canReplace(): Boolean = false

    open fun preloadViews() {}

    fun onShown() = emit(AdEventListener.SHOW)

    fun onClicked() = emit(AdEventListener.CLICK)

    fun onClosed() = emit(AdEventListener.CLOSE)

    fun onSkipped() = emit(AdEventListener.SKIP)

    fun onCompleted() = emit(AdEventListener.COMPLETE)

    fun onReward() = emit(AdEventListener.REWARD)

    fun onRenderSuccess() = emit(AdEventListener.RENDER_SUCCESS)

    fun onRenderFail(code: Int, msg: String) = emit(AdEventListener.RENDER_FAIL, code, msg)

    fun onShowError(code: Int, msg: String) = emit(AdEventListener.SHOW_FAIL, code, msg)

    fun onPlayError() = emit(AdEventListener.SHOW_FAIL, -1, "play error")
}

/** The reward-video slot is the full-screen holder. */
typealias AdSlot2 = AdHolder
