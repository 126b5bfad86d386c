package adcallback

import adunit.AdWrapper

/** The one-shot answer of one load. */
interface AdLoadListener {
    fun onLoadSuccess(ad: AdWrapper)

    fun onLoadFail(code: Int, msg: String)
}
