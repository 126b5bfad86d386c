package adunit

import ad.loader.AdLoadParam
import android.content.Context
import android.view.View

/** Base of a feed ad: the host binds a context, the ad renders, then getView gives its view. */
abstract class FeedAdInfo(param: AdLoadParam) : AdWrapper(param) {

    abstract fun bindContext(context: Context?)

    abstract fun getView(): View?

    open fun isAppDownload(): Boolean = false

    open fun isAvailable(): Boolean = super.isValid()

    override fun isValid(): Boolean = isAvailable()

    fun hasCache(): Boolean = isReady()

    fun notifyShow() = emit(AdEventListener.SHOW)

    fun notifyClick() = emit(AdEventListener.CLICK)

    fun notifyClose() = emit(AdEventListener.CLOSE)

    fun notifyRenderSuccess() = emit(AdEventListener.RENDER_SUCCESS)

    fun notifyRenderFail(code: Int, msg: String?) = emit(AdEventListener.RENDER_FAIL, code, msg ?: "")
}
