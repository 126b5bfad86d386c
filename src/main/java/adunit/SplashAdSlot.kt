package adunit

import ad.loader.AdLoadParam
import android.app.Activity
import android.view.ViewGroup

/** Base of a splash ad shown into a container; notifyFail ends the splash (dismissed or failed). */
abstract class SplashAdSlot(param: AdLoadParam) : AdWrapper(param) {

    abstract fun showAd(activity: Activity, container: ViewGroup)

    open fun setExpireTime(expireTime: Long) {}

    open fun getExpireTime(): Long = 0

    open fun isAvailable(): Boolean = super.isValid()

    override fun isValid(): Boolean = isAvailable()

    fun hasCache(): Boolean = isReady()

    fun notifyShow() = emit(AdEventListener.SHOW)

    fun notifyClick() = emit(AdEventListener.CLICK)

    fun notifyFail() = emit(AdEventListener.CLOSE)
}
