/*
 * Relays the Baidu SDK's splash callbacks for one load request to AdReporter and the
 * AdLoadListener, and handles only load failure and load success; on bidding loads it fills in the
 * SplashAdSlot's cpm before success is passed on.
 */
package ad.loader

import adcallback.AdLoadListener
import adcore.AdReporter
import adlog.AdLogUtil
import adunit.SplashAdSlot
import com.baidu.mobads.sdk.api.SplashAd
import com.baidu.mobads.sdk.api.SplashAdListener

class BaiduSplashListener(
    private val slot: SplashAdSlot,
    private val adParam: AdLoadParam,
    private val listener: AdLoadListener
) : SplashAdListener {
    override fun onAdFailed(message: String?) {
        AdLogUtil.log(
            "bd ${adParam.adType} load failed, id = ${adParam.id}, isBidding: ${adParam.isBidding}, $message",
            adParam.logTag
        )
        AdReporter.reportLoadFail(adParam, -12345)
        listener.onLoadFail(-12345, message ?: "")
    }

    override fun onADLoaded() {
        AdLogUtil.log(
            "bd ${adParam.adType} load suc, id = ${adParam.id}, isBidding: ${adParam.isBidding}, signId: ${slot.signId}",
            adParam.logTag
        )
        if (adParam.isBidding) {
            (slot.adObject as? SplashAd)?.also {
                AdLogUtil.log("bd ${adParam.adType} cpm = ${it.ecpmLevel}", adParam.logTag)
                slot.cpm = try {
                    // This works the same way as the reward-video path: the ecpm string "850"
                    // gives 8.5, which is truncated to 8, and a non-numeric string gives 0; cpm is
                    // set only when adObject is a SplashAd.
                    it.ecpmLevel.toFloat().div(100).toInt()
                } catch (e: NumberFormatException) {
                    0
                }
            }
        }
        AdReporter.reportLoadSuccess(adParam, slot)
        listener.onLoadSuccess(slot)
    }

}
