/*
 * Starts GDT ad loads for each ad kind. Each method logs the attempt, wraps the request in a slot
 * object seeded with the requested cpm, builds the matching SDK object with a listener from this
 * package, and starts the load. The result arrives later through that listener, which reports to
 * AdReporter, calls the AdLoadListener, and on bidding loads may replace the seeded cpm. The
 * slot's adObject is set before the load starts, because the reward-video and splash listeners
 * cast it back when the ad arrives. Full-screen video and unsupported kinds fail at once through
 * the listener alone, without AdReporter.
 */
package ad.loader

import adcallback.AdLoadListener
import adcore.AdReporter
import adlog.AdLogUtil
import ad.wrapper.FullScreenAdWrapper
import ad.wrapper.KsRewardVideoAdWrapper
import ad.wrapper.NativeAdWrapper
import ad.wrapper.SplashAdWrapper
import android.app.Activity
import android.content.Context
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.splash.SplashAD

class GdtAdLoader : AdLoader {


    override fun loadInterstitial(adParam: AdLoadParam, listener: AdLoadListener) {
        AdLogUtil.log(
            "gdt ${adParam.adType} try, id = ${adParam.id}, idBidding: ${adParam.isBidding}，" +
                    " cpm: ${adParam.cpm}", adParam.logTag
        )

        val context: Context = adParam.context
        // The interstitial SDK object is built from an Activity, so any other Context ends the
        // load here with a failure report.
        if (context !is Activity) {
            AdLogUtil.log(
                "gdt ${adParam.adType} load error, id = ${adParam.id}, Context must be activity",
                adParam.logTag
            )
            AdReporter.reportLoadFail(
                adParam,
                -12345
            )
            listener.onLoadFail(-12345, "Context must be activity")
            return
        }

        val lite = FullScreenAdWrapper(adParam)
        val iad = UnifiedInterstitialAD(
            context,
            adParam.id,
            GdtInterstitialListener(lite, listener, adParam)
        )
        iad.setVideoOption(
            VideoOption.Builder()
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS)
                .setDetailPageMuted(false)
                .build()
        )
        lite.cpm = adParam.cpm
        lite.adObject = iad
        // Only the adType "interstitial" uses the plain interstitial load; every other adType
        // routed here loads the full-screen form of the same object.
        if ("interstitial" == adParam.adType) {
            iad.loadAD()
        } else {
            iad.loadFullScreenAD()
        }
    }

    override fun loadRewardVideo(adParam: AdLoadParam, listener: AdLoadListener) {
        AdLogUtil.log(
            "gdt ${adParam.adType} try, id = ${adParam.id}, isBidding: ${adParam.isBidding}，" +
                    " cpm: ${adParam.cpm}", adParam.logTag
        )
        val lite = KsRewardVideoAdWrapper(adParam)
        val rvd = RewardVideoAD(
            adParam.context, adParam.id, GdtRewardVideoListener(
                lite, listener,
                adParam
            )
        )
        lite.cpm = adParam.cpm
        lite.adObject = rvd
        rvd.loadAD()
    }

    override fun loadSplash(adParam: AdLoadParam, listener: AdLoadListener) {
        AdLogUtil.log(
            "gdt ${adParam.adType} try, id = ${adParam.id}, isBidding: ${adParam.isBidding}，" +
                    " cpm: ${adParam.cpm}", adParam.logTag
        )
        val lite = SplashAdWrapper(adParam)
        val splashAD = SplashAD(
            adParam.context, adParam.id, GdtSplashListener(
                lite, listener,
                adParam
            )
        )
        lite.cpm = adParam.cpm
        lite.adObject = splashAD
        // This only fetches the splash ad and nothing here shows it, so displaying it is left to
        // whoever holds the slot after success.
        splashAD.fetchAdOnly()
    }

    override fun loadUnsupported(adParam: AdLoadParam, listener: AdLoadListener) {
        listener.onLoadFail(-12345, "暂不支持: ${adParam.adType}")
    }

    override fun loadFeedAd(adParam: AdLoadParam, listener: AdLoadListener) {
        AdLogUtil.log(
            "gdt ${adParam.adType} try, id = ${adParam.id}, idBidding: ${adParam.isBidding}，" +
                    " cpm: ${adParam.cpm}", adParam.logTag
        )
        // Unlike the other loads, adObject is not set here, because the native listener stores the
        // first returned view into this slot when the ad loads.
        val nativeAdWrapper = NativeAdWrapper(adParam)
        nativeAdWrapper.cpm = adParam.cpm

        // Width comes from the request, and the height is left for the SDK to size automatically.
        val adSize = ADSize(adParam.width, ADSize.AUTO_HEIGHT)
        val nativeExpressAD = NativeExpressAD(
            adParam.context, adSize, adParam.id,
            GdtNativeExpressListener(nativeAdWrapper, listener, adParam)
        )
        //设置视频播放策略
        nativeExpressAD.setVideoOption(
            VideoOption.Builder()
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS)
                .setDetailPageMuted(false)
                .build()
        )
        // Requests a single ad; the listener uses only the first view it receives.
        nativeExpressAD.loadAD(1)


    }

    override fun loadFullScreenVideo(adParam: AdLoadParam, listener: AdLoadListener) {
        listener.onLoadFail(-12345, "gdt not support full_screen_video ad")
    }

}
