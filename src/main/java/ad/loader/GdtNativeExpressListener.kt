/*
 * Handles the GDT native express (feed) callbacks for one load. The load outcome is reported to
 * AdReporter and passed to the AdLoadListener. Render, exposure, click and close events are
 * forwarded to the FeedAdInfo slot through its notify methods. The slot receives its ad view here
 * rather than from the loader, and on bidding loads its cpm is replaced by the view's ecpm.
 */
package ad.loader

import adcallback.AdLoadListener
import adcore.AdReporter
import adlog.AdLogUtil
import adunit.FeedAdInfo
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.comm.util.AdError

class GdtNativeExpressListener(
    private val slot: FeedAdInfo,
    private val listener: AdLoadListener,
    private val adParam: AdLoadParam
) : NativeExpressAD.NativeExpressADListener {


    override fun onNoAD(error: AdError?) {
        AdLogUtil.log(
            "gdt ${adParam.adType} load error, id = ${adParam.id}, isBidding: ${adParam.isBidding}, errorCode = ${error?.errorCode}, errorMsg: ${error?.errorMsg}",
            adParam.logTag
        )
        // A null error falls back to the fixed code and an empty message.
        AdReporter.reportLoadFail(adParam, error?.errorCode ?: -12345)
        listener.onLoadFail(error?.errorCode ?: -12345, error?.errorMsg ?: "")
    }

    override fun onADLoaded(adViews: MutableList<NativeExpressADView>?) {
        // A load that returns no views is treated as a failure, and it is reported and passed on
        // the same way as onNoAD.
        if (adViews.isNullOrEmpty()) {
            AdLogUtil.log(
                "gdt ${adParam.adType} load suc but result is empty, id = ${adParam.id} isBidding: ${adParam.isBidding}, signId: ${slot.signId}",
                adParam.logTag
            )
            AdReporter.reportLoadFail(adParam, -12345)
            listener.onLoadFail(-12345, "result is empty")
            return
        }
        AdLogUtil.log(
            "gdt ${adParam.adType} load suc, id = ${adParam.id}, isBidding: ${adParam.isBidding}",
            adParam.logTag
        )
        val nativeExpressADView = adViews[0]
        // Set before onLoadSuccess so the slot already holds the view when the listener receives it.
        slot.adObject = nativeExpressADView
        if (adParam.isBidding) {
            AdLogUtil.log(
                "gdt ${adParam.adType} cpm: ${nativeExpressADView.ecpm}",
                adParam.logTag
            )
            // Integer division drops the remainder: an ecpm of 250 gives a cpm of 2, and anything
            // below 100 gives 0.
            slot.cpm = nativeExpressADView.ecpm / 100
        }
        AdReporter.reportLoadSuccess(adParam, slot)
        listener.onLoadSuccess(slot)
    }

    override fun onRenderFail(adView: NativeExpressADView?) {
        AdLogUtil.log("gdt ${adParam.adType} render fail, isBidding: ${adParam.isBidding}", adParam.logTag)
        // Render failure goes only to the slot, with code 0, and neither AdReporter nor the load
        // listener is called.
        slot.notifyRenderFail(0, "render fail")
    }

    override fun onRenderSuccess(adView: NativeExpressADView?) {
        AdLogUtil.log("gdt ${adParam.adType} render suc, isBidding: ${adParam.isBidding}", adParam.logTag)
        slot.notifyRenderSuccess()
    }

    override fun onADExposure(adView: NativeExpressADView?) {
        AdLogUtil.log("gdt ${adParam.adType} show, idBidding: ${adParam.isBidding}, signId: ${slot.signId}", adParam.logTag)
        slot.notifyShow()
    }

    override fun onADClicked(adView: NativeExpressADView?) {
        AdLogUtil.log("gdt ${adParam.adType} clicked, idBidding: ${adParam.isBidding}", adParam.logTag)
        slot.notifyClick()
    }

    override fun onADClosed(adView: NativeExpressADView?) {
        AdLogUtil.log("gdt ${adParam.adType} close, idBidding: ${adParam.isBidding}", adParam.logTag)
        slot.notifyClose()
    }

    /**
     * Leaving the application is ignored and not logged.
     */
    override fun onADLeftApplication(adView: NativeExpressADView?) {
    }



}
