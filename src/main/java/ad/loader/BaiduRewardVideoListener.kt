/*
 * Relays the Baidu SDK's reward-video callbacks for one load request. The load result goes to
 * AdReporter and to the AdLoadListener. Later playback events go to the AdSlot2 that holds the ad.
 * The slot, the load parameters and the listener are fixed when the object is built, so each
 * instance serves a single request. On a bidding load, the slot's cpm is replaced from the loaded
 * ad's ecpm level before success is reported; otherwise the slot keeps the cpm it already had.
 */
package ad.loader

import adcallback.AdLoadListener
import adcore.AdReporter
import adlog.AdLogUtil
import adunit.AdSlot2
import com.baidu.mobads.sdk.api.RewardVideoAd

class BaiduRewardVideoListener(
    private val slot: AdSlot2,
    private val adParam: AdLoadParam,
    private val listener: AdLoadListener
) : RewardVideoAd.RewardVideoAdListener {

    override fun onAdFailed(message: String?) {
        AdLogUtil.log(
            "bd ${adParam.adType} onAdFailed, id = ${adParam.id}, isBidding: ${adParam.isBidding}, $message",
            adParam.logTag
        )
        // Failure is reported and passed on with the same fixed code, and a null message becomes
        // an empty string.
        AdReporter.reportLoadFail(adParam, -12345)
        listener.onLoadFail(-12345, message ?: "")
    }

    override fun onAdLoaded() {
        AdLogUtil.log(
            "bd ${adParam.adType} onAdLoaded, id = ${adParam.id}, isBidding: ${adParam.isBidding}, signId: ${slot.signId}",
            adParam.logTag
        )
        if (adParam.isBidding) {
            (slot.adObject as? RewardVideoAd)?.also {
                AdLogUtil.log("bd ${adParam.adType} cpm = ${it.ecpmLevel}", adParam.logTag)
                slot.cpm = try {
                    // The ecpm level is a string: "1234" becomes 1234.0 / 100 = 12.34, which is
                    // truncated to 12; a non-numeric string throws and gives 0.
                    it.ecpmLevel.toFloat().div(100).toInt()
                } catch (e: NumberFormatException) {
                    0
                }
            }
        }
        AdReporter.reportLoadSuccess(adParam, slot)
        listener.onLoadSuccess(slot)
    }

    /**
     * Download results are only logged and change neither the slot nor the load outcome.
     */
    override fun onVideoDownloadSuccess() {
        AdLogUtil.log(
            "bd ${adParam.adType} onVideoDownloadSuccess, isBidding: ${adParam.isBidding}",
            adParam.logTag
        )
    }

    override fun onVideoDownloadFailed() {
        AdLogUtil.log(
            "bd ${adParam.adType} onVideoDownloadFailed, isBidding: ${adParam.isBidding}",
            adParam.logTag
        )
    }

    override fun playCompletion() {
        AdLogUtil.log(
            "bd ${adParam.adType} playCompletion, isBidding: ${adParam.isBidding}",
            adParam.logTag
        )
        slot.onCompleted()
    }

    override fun onAdShow() {
        AdLogUtil.log(
            "bd ${adParam.adType} show, isBidding: ${adParam.isBidding}",
            adParam.logTag
        )
        slot.onShown()
    }

    override fun onAdClick() {
        AdLogUtil.log(
            "bd ${adParam.adType} clicked, isBidding: ${adParam.isBidding}",
            adParam.logTag
        )
        slot.onClicked()
    }

    override fun onAdClose(progress: Float) {
        AdLogUtil.log(
            "bd ${adParam.adType} close, isBidding: ${adParam.isBidding}",
            adParam.logTag
        )
        slot.onClosed()
    }

    override fun onRewardVerify(verified: Boolean) {
        AdLogUtil.log(
            "bd ${adParam.adType} onRewardVerify, isBidding: ${adParam.isBidding}, signId: ${slot.signId}",
            adParam.logTag
        )
        // The reward is given only when the SDK has verified it.
        if (verified) {
            slot.onReward()
        }
    }

    override fun onAdSkip(progress: Float) {
        AdLogUtil.log(
            "bd ${adParam.adType} onAdSkip, isBidding: ${adParam.isBidding}",
            adParam.logTag
        )
        slot.onSkipped()
    }


}
