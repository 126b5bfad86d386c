/*
 * Connects the interstitial SDK's listener callbacks to one AdHolder and the AdLoadListener
 * waiting on it. Load success or failure is logged, sent to AdReporter and then forwarded to the
 * callback. Render, exposure, click and close events go only to the holder. For bidding requests,
 * the holder's ad must already be set when onADReceive fires, or no price is read.
 */
package ad.loader

import adcore.AdReporter
import adunit.AdHolder
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.comm.util.AdError
import adcallback.AdLoadListener
import adlog.AdLogUtil

class GdtInterstitialListener(
        val adHolder: AdHolder,
        val callback: AdLoadListener,
        val param: AdLoadParam,
) : UnifiedInterstitialADListener {

    override fun onADReceive() {
        AdLogUtil.e("gdt ${param.adTypeName} load suc, id = ${param.id}, idBidding: ${param.isBidding}, signId: ${adHolder.signId}", param.logTag)
        val ad = adHolder.ad
        // Bidding price is ecpm divided by 100 with integer division, e.g. 1550 becomes 15; if the
        // holder's ad is not a UnifiedInterstitialAD, the holder keeps its existing cpm.
        if (param.isBidding && ad is UnifiedInterstitialAD) {
            AdLogUtil.e("gdt ${param.adTypeName} cpm: ${ad.ecpm}", param.logTag)
            adHolder.cpm = ad.ecpm / 100
        }
        // Reporting runs after the cpm update, so the report sees the bidding price.
        AdReporter.reportLoadSuccess(param, adHolder)
        callback.onLoadSuccess(adHolder)
    }

    override fun onNoAD(ex: AdError?) {
        AdLogUtil.e("gdt ${param.adTypeName} load error. id = ${param.id}, errorCode: ${ex?.errorCode}, errorMsg: ${ex?.errorMsg}, isBidding: ${param.isBidding}", param.logTag)
        // A null error becomes code -12345 with an empty message, so the reporter and listener
        // never receive null.
        AdReporter.reportLoadFail(param, ex?.errorCode ?: -12345)
        callback.onLoadFail(ex?.errorCode ?: -12345, ex?.errorMsg ?: "")
    }

    override fun onADOpened() {

    }

    override fun onVideoCached() {
    }

    override fun onRenderSuccess() {
        AdLogUtil.e("gdt ${param.adTypeName} render suc, isBidding: ${param.isBidding}", param.logTag)
        adHolder.onRenderSuccess()
    }

    override fun onRenderFail() {
        AdLogUtil.e("gdt ${param.adTypeName} render fail, isBidding: ${param.isBidding}", param.logTag)
        // The SDK gives no error detail here, so a fixed code 0 is passed.
        adHolder.onRenderFail(code = 0, msg = "render fail")
    }

    override fun onADExposure() {
        AdLogUtil.e("gdt ${param.adTypeName} show, isBidding: ${param.isBidding}, signId: ${adHolder.signId}", param.logTag)
        adHolder.onShown()
    }

    override fun onADClicked() {
        AdLogUtil.e("gdt ${param.adTypeName} clicked, isBidding: ${param.isBidding}", param.logTag)
        adHolder.onClicked()
    }

    override fun onADLeftApplication() {
    }

    override fun onADClosed() {
        AdLogUtil.e("gdt ${param.adTypeName} close, isBidding: ${param.isBidding}", param.logTag)
        adHolder.onClosed()
    }

}
