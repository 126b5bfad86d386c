/*
 * Relays GDT splash callbacks for one load request. Load success and no-ad go to AdReporter and
 * the AdLoadListener, while exposure, click and dismissal go to the SplashAdSlot. On success the
 * slot also receives the SDK's expiry timestamp, and on bidding loads its cpm is replaced from the
 * loaded SplashAD.
 */
package ad.loader

import adcallback.AdLoadListener
import adcore.AdReporter
import adlog.AdLogUtil
import adunit.SplashAdSlot
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADZoomOutListener
import com.qq.e.comm.util.AdError

class GdtSplashListener(
    private val slot: SplashAdSlot,
    private val listener: AdLoadListener,
    private val adParam: AdLoadParam
) : SplashADZoomOutListener {

    override fun onADDismissed() {
        AdLogUtil.log(
            "gdt ${adParam.adType} skip, isBidding: ${adParam.isBidding}",
            adParam.logTag
        )
        // The slot receives notifyFail here, the only place this listener calls it.
        slot.notifyFail()
    }

    override fun onADLoaded(expireTimestamp: Long) {
        AdLogUtil.log(
            "gdt ${adParam.adType} load suc, id = ${adParam.id}, isBidding: ${adParam.isBidding}, signId: ${slot.signId}",
            adParam.logTag
        )
        if (adParam.isBidding) {
            (slot.adObject as? SplashAD)?.also {
                AdLogUtil.log(
                    "gdt ${adParam.adType} cpm: ${it.ecpm}",
                    adParam.logTag
                )
                // The SplashAD is found in adObject because GdtAdLoader sets it before fetching;
                // integer division turns an ecpm of 120 into a cpm of 1.
                slot.cpm = it.ecpm / 100
            }
        }
        // The expiry time is given to the slot before the report and the listener see it.
        slot.setExpireTime(expireTimestamp)
        AdReporter.reportLoadSuccess(adParam, slot)
        listener.onLoadSuccess(slot)
    }

    /**
     * Countdown ticks and onADPresent are ignored, and the slot's shown event comes only from
     * onADExposure.
     */
    override fun onADTick(millis: Long) {
    }

    override fun onNoAD(error: AdError?) {
        AdLogUtil.log(
            "gdt ${adParam.adType} load error, id = ${adParam.id}, errorCode: ${error?.errorCode}, errorMsg: ${error?.errorMsg}, isBidding: ${adParam.isBidding}",
            adParam.logTag
        )
        // A null error becomes the fixed code with an empty message.
        AdReporter.reportLoadFail(adParam, error?.errorCode ?: -12345)
        listener.onLoadFail(error?.errorCode ?: -12345, error?.errorMsg ?: "")
    }

    override fun onADPresent() {

    }

    override fun onADClicked() {
        AdLogUtil.log(
            "gdt ${adParam.adType} clicked, isBidding: ${adParam.isBidding}",
            adParam.logTag
        )
        slot.notifyClick()
    }

    override fun onADExposure() {
        AdLogUtil.log(
            "gdt ${adParam.adType} show, isBidding: ${adParam.isBidding}, signId: ${slot.signId}",
            adParam.logTag
        )
        slot.notifyShow()
    }

    /**
     * Zoom-out is declined, so the two zoom-out callbacks below are left empty.
     */
    override fun isSupportZoomOut() = false

    override fun onZoomOut() {
    }

    override fun onZoomOutPlayFinish() {
    }

}
