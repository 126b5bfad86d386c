/*
 * Relays the GDT reward-video callbacks for one load request. Success and error go to AdReporter
 * and the AdLoadListener, and playback events go to the AdSlot2 through its on* methods. Success
 * is signalled on onADLoad, not when the video finishes caching. On bidding loads, the slot's cpm
 * is first replaced from the loaded ad.
 */
package ad.loader

import adcallback.AdLoadListener
import adcore.AdReporter
import adlog.AdLogUtil
import adunit.AdSlot2
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError

class GdtRewardVideoListener(
    private val slot: AdSlot2,
    private val listener: AdLoadListener,
    private val adParam: AdLoadParam
) : RewardVideoADListener {

    override fun onADLoad() {
        AdLogUtil.log(
            "gdt ${adParam.adType} load suc, id: ${adParam.id}, isBidding: ${adParam.isBidding}, signId: ${slot.signId}",
            adParam.logTag
        )
        if (adParam.isBidding) {
            (slot.adObject as? RewardVideoAD)?.also {
                AdLogUtil.log("gdt ${adParam.adType} cpm: ${it.ecpm}", adParam.logTag)
                slot.cpm = it.ecpm / 100

            }
        }
        AdReporter.reportLoadSuccess(adParam, slot)
        listener.onLoadSuccess(slot)
    }

    override fun onVideoCached() {
    }

    override fun onADShow() {
        AdLogUtil.log("gdt ${adParam.adType} show, isBidding: ${adParam.isBidding}, signId: ${slot.signId}", adParam.logTag)
        slot.onShown()
    }

    /**
     * Exposure is ignored, and the slot's shown event comes only from onADShow.
     */
    override fun onADExpose() {
    }

    override fun onReward(rewardInfo: MutableMap<String, Any>?) {
        AdLogUtil.log("gdt ${adParam.adType} reward, isBidding: ${adParam.isBidding}, signId: ${slot.signId}", adParam.logTag)
        // The reward is forwarded whenever the SDK calls back, and rewardInfo is not inspected.
        slot.onReward()
    }

    override fun onADClick() {
        AdLogUtil.log("gdt ${adParam.adType} clicked, isBidding: ${adParam.isBidding}", adParam.logTag)
        slot.onClicked()
    }

    override fun onVideoComplete() {
        AdLogUtil.log("gdt ${adParam.adType} video complete, isBidding: ${adParam.isBidding}", adParam.logTag)
        slot.onCompleted()
    }

    override fun onADClose() {
        AdLogUtil.log("gdt ${adParam.adType} close, isBidding: ${adParam.isBidding}", adParam.logTag)
        slot.onClosed()
    }

    override fun onError(error: AdError?) {
        AdLogUtil.log(
            "gdt ${adParam.adType} load error, id = ${adParam.id}, errorCode: ${error?.errorCode}, errorMsg: ${error?.errorMsg}, isBidding: ${adParam.isBidding}",
            adParam.logTag
        )
        AdReporter.reportLoadFail(adParam, error?.errorCode ?: -12345)
        listener.onLoadFail(error?.errorCode ?: -12345, error?.errorMsg ?: "")
    }

}
