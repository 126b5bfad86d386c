/*
 * Builds Baidu splash and reward video ads from a load param. Each SDK ad gets a Baidu listener
 * holding the wrapper, and that listener answers the caller's listener. The wrapper receives the
 * param's cpm and the SDK object before load() starts the request. Every other ad role is answered
 * at once with an unsupported error.
 */
package ad.loader

import adcallback.AdLoadListener
import adlog.AdLogUtil
import ad.wrapper.KsRewardVideoAdWrapper
import ad.wrapper.SplashAdWrapper
import com.baidu.mobads.sdk.api.RewardVideoAd
import com.baidu.mobads.sdk.api.SplashAd

/**
 * Baidu loads splash and reward video; its listeners report the result and answer the listener.
 * Every other role is unsupported.
 */
class BaiduAdLoader : AdLoader {

    override fun loadSplash(param: AdLoadParam, listener: AdLoadListener) {
        AdLogUtil.log("bd ${param.adType} try, id = ${param.id}, isBidding: ${param.isBidding}, cpm: ${param.cpm}", param.logTag)
        val slot = SplashAdWrapper(param)
        // The listener is given the wrapper before its cpm and adObject are set, so both are
        // filled in just below, before load() runs.
        val splashAd = SplashAd(param.context, param.id, BaiduSplashListener(slot, param, listener))
        slot.cpm = param.cpm
        slot.adObject = splashAd
        splashAd.load()
    }

    override fun loadRewardVideo(param: AdLoadParam, listener: AdLoadListener) {
        AdLogUtil.log("bd ${param.adType} try, id = ${param.id}, isBidding: ${param.isBidding}, cpm: ${param.cpm}", param.logTag)
        // The reward ad is held in KsRewardVideoAdWrapper, whose showAd calls RewardVideoAd.show()
        // only when its sdk is 3 and the object is a RewardVideoAd.
        val slot = KsRewardVideoAdWrapper(param)
        val rewardAd = RewardVideoAd(param.context, param.id, BaiduRewardVideoListener(slot, param, listener))
        slot.cpm = param.cpm
        slot.adObject = rewardAd
        rewardAd.load()
    }

    override fun loadInterstitial(param: AdLoadParam, listener: AdLoadListener) = loadUnsupported(param, listener)

    override fun loadFullScreenVideo(param: AdLoadParam, listener: AdLoadListener) = loadUnsupported(param, listener)

    override fun loadFeedAd(param: AdLoadParam, listener: AdLoadListener) = loadUnsupported(param, listener)

    /**
     * Answers straight away with code -12345 and a message naming the ad type. Interstitial, full
     * screen video and feed requests all end here.
     */
    override fun loadUnsupported(param: AdLoadParam, listener: AdLoadListener) {
        listener.onLoadFail(-12345, "暂不支持: ${param.adType}")
    }
}
