/*
 * Loads splash, full screen video, interstitial, feed and reward video ads through TTAdSdk and
 * turns each SDK callback into a call on the given AdLoadListener. Each load method builds an
 * AdSlot from the AdLoadParam, creates a fresh TTAdNative from param.context and passes an
 * anonymous SDK listener. On success the ad is wrapped in an AdWrapper subclass. On the gromore
 * channel it is then passed through reportEcpm, which posts an EcpmEvent on EventBus and returns
 * the best SDK name. Every success and failure is sent to AdReporter before the listener is
 * called. The isGromore flag chooses the log prefix, whether ecpm is read and, for feed ads, which
 * SDK request is made.
 */
package ad.loader

import ad.wrapper.FullScreenAdWrapper
import ad.wrapper.KsFullScreenAdWrapper
import ad.wrapper.KsRewardVideoAdWrapper
import ad.wrapper.NativeAdWrapper
import ad.wrapper.SplashAdWrapper
import display.AdSizeUtil
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager
import adcallback.AdLoadListener
import fe.EventBus
import ge.EcpmEvent
import adlog.AdLogUtil
import adcore.AdReporter
import adunit.AdWrapper

/**
 * 头条广告系统（含 gromore 渠道）
 */
class TtAdLoader : AdLoader {

    /**
     * A splash ad counts as loaded only once it has rendered, so the listener hears back from one
     * of the three failure or render-success callbacks, never from onSplashLoadSuccess.
     */
    override fun loadSplash(param: AdLoadParam, listener: AdLoadListener) {
        AdLogUtil.log("${getChannelName(param)} ${param.name} try, id = ${param.id}， cpm: ${param.cpm}", param.logTag)
        // The 1080 by 1920 image size and the trailing 5000 are fixed for every splash request;
        // 5000 is passed as the SDK's timeout argument for the whole load.
        TTAdSdk.getAdManager().createAdNative(param.context).loadSplashAd(
                AdSlot.Builder()
                        .setCodeId(param.id)
                        .setImageAcceptedSize(1080, 1920)
                        .build(),
                object : TTAdNative.CSJSplashAdListener {
                    // This callback only logs, because the ad object is not available until
                    // onSplashRenderSuccess.
                    override fun onSplashLoadSuccess() {
                        AdLogUtil.log("${getChannelName(param)} ${param.name} load suc, id = ${param.id}", param.logTag)
                    }

                    // Like every failure path here, the failure is reported to AdReporter first,
                    // then to the listener with the SDK's own code and message.
                    override fun onSplashLoadFail(error: CSJAdError) {
                        AdLogUtil.log("${getChannelName(param)} ${param.name} load error, id = ${param.id}, errorCode = ${error.code}, errorMsg: ${error.msg}", param.logTag)
                        AdReporter.reportLoadFail(param, error.code)
                        listener.onLoadFail(error.code, error.msg)
                    }

                    // The SDK may hand back a null ad even on render success, so that case is
                    // turned into a failure instead of a wrapper around null.
                    override fun onSplashRenderSuccess(ad: CSJSplashAd?) {
                        if (ad == null) {
                            AdLogUtil.log("${getChannelName(param)} ${param.name} render suc but result is null, id = ${param.id}", param.logTag)
                            // -12345 is the code this class uses for a null or empty SDK result.
                            // It is also used by loadUnsupported, so a listener cannot tell those
                            // cases apart by code alone.
                            AdReporter.reportLoadFail(param, -12345)
                            listener.onLoadFail(-12345, "result is null")
                        } else {
                            val wrapper: AdWrapper = SplashAdWrapper(ad, param.cpm, param)
                            AdLogUtil.log("${getChannelName(param)} ${param.name} render suc, id = ${param.id}, signId: ${wrapper.signId}", param.logTag)
                            if (param.isGromore) {
                                wrapper.bestSdkName = reportEcpm(ad.mediationManager, wrapper)
                            }
                            // rawAd, ecpm reporting and AdReporter.reportLoadSuccess all happen before
                            // onLoadSuccess, so the listener gets a fully filled wrapper.
                            wrapper.rawAd = ad
                            AdReporter.reportLoadSuccess(param, wrapper)
                            listener.onLoadSuccess(wrapper)
                        }
                    }

                    // A render failure is handled the same way as a load failure. The possibly
                    // non-null ad passed here is ignored, so no wrapper is built for it.
                    override fun onSplashRenderFail(ad: CSJSplashAd?, error: CSJAdError) {
                        AdLogUtil.log("${getChannelName(param)} ${param.name} render fail, id = ${param.id}, errorCode = ${error.code}, errorMsg: ${error.msg}", param.logTag)
                        AdReporter.reportLoadFail(param, error.code)
                        listener.onLoadFail(error.code, error.msg)
                    }
                }, 5000
        )
    }

    /**
     * This is the same request as loadInterstitial. It differs only in wrapping the ad in
     * KsFullScreenAdWrapper and logging the ad's hashCode.
     */
    override fun loadFullScreenVideo(param: AdLoadParam, listener: AdLoadListener) {
        // The request uses the same AdSlot settings as loadInterstitial: a 500 by 500 express
        // size, deep links on and the same orientation value.
        AdLogUtil.log("${getChannelName(param)} ${param.name} try, id = ${param.id}， cpm: ${param.cpm}", param.logTag)
        TTAdSdk.getAdManager().createAdNative(param.context).loadFullScreenVideoAd(
                AdSlot.Builder()
                        .setCodeId(param.id)
                        .setExpressViewAcceptedSize(500f, 500f)
                        .setSupportDeepLink(true)
                        .setOrientation(1)
                        .build(), object : TTAdNative.FullScreenVideoAdListener {

                override fun onError(errorCode: Int, errorMsg: String?) {
                    AdLogUtil.log("${getChannelName(param)} ${param.name} load error, id = ${param.id}, errorCode = $errorCode, errorMsg: $errorMsg", param.logTag)
                    AdReporter.reportLoadFail(param, errorCode)
                    listener.onLoadFail(errorCode, errorMsg ?: "")
                }

                // Both cache callbacks are empty. The listener is told about the ad in
                // onFullScreenVideoAdLoad, which can come before the video has finished caching.
                override fun onFullScreenVideoCached() {
                }

                override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
                }

                // The success path follows the same fixed order as splash: wrap, log, read ecpm if
                // gromore, set rawAd, report, then notify the listener.
                override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
                    if (ad == null) {
                        AdLogUtil.log("${getChannelName(param)} ${param.name} load suc but result is null, id = ${param.id}", param.logTag)
                        AdReporter.reportLoadFail(param, -12345)
                        listener.onLoadFail(-12345, "result is null")
                    } else {
                        val wrapper: AdWrapper = KsFullScreenAdWrapper(ad, param.cpm, param)
                        // The hashCode in this log line lets one full screen video ad be matched
                        // across separate log lines; no other loader here logs it.
                        AdLogUtil.log("${getChannelName(param)} ${param.name} load suc, id = ${param.id}, signId: ${wrapper.signId}, hashCode: ${ad.hashCode()}", param.logTag)
                        if (param.isGromore) {
                            wrapper.bestSdkName = reportEcpm(ad.mediationManager, wrapper)
                        }
                        wrapper.rawAd = ad
                        AdReporter.reportLoadSuccess(param, wrapper)
                        listener.onLoadSuccess(wrapper)
                    }
                }
            })
    }

    /**
     * The failure goes straight to the listener. Unlike every other path in this class, nothing is
     * logged or reported to AdReporter.
     */
    override fun loadUnsupported(param: AdLoadParam, listener: AdLoadListener) {
        listener.onLoadFail(-12345, "暂不支持: ${param.name}")
    }

    /**
     * One AdSlot serves both channels, and isGromore picks the SDK call. Gromore uses loadFeedAd
     * and yields TTFeedAd, which has a mediationManager. Otherwise loadNativeExpressAd yields
     * TTNativeExpressAd.
     */
    override fun loadFeedAd(param: AdLoadParam, listener: AdLoadListener) {
        AdLogUtil.log("${getChannelName(param)} ${param.name} try, id = ${param.id}， cpm: ${param.cpm}", param.logTag)
        val ttan = TTAdSdk.getAdManager().createAdNative(param.context)
        // Only one ad is requested. The express width comes from AdSizeUtil.expressWidth, applied
        // to the size that AdReporter.Sizes.default gives for param.name, so different ad names
        // can get different widths.
        val slot = AdSlot.Builder()
                .setCodeId(param.id)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(500, 500)
                .setExpressViewAcceptedSize(
                        AdSizeUtil.expressWidth(param.context, AdReporter.Sizes.default.sizeOf(param.name)),
                        -2f
                )
                .build()

        if (param.isGromore) {
            ttan.loadFeedAd(slot, object : TTAdNative.FeedAdListener {

                override fun onFeedAdLoad(ads: List<TTFeedAd>?) {
                    // A non-empty list goes to the else branch. An empty list gets a logged
                    // failure. A null list skips apply and falls through to the run block after
                    // the elvis operator.
                    ads?.apply {
                        if (isEmpty()) {
                            AdLogUtil.log("${getChannelName(param)} ${param.name} load suc but result is empty, id = ${param.id}", param.logTag)
                            AdReporter.reportLoadFail(param, -12345)
                            listener.onLoadFail(-12345, "返回结果为空，没有广告")
                        } else {
                            // Only the first ad is used. Any extra entries the SDK returns are
                            // dropped, although setAdCount(1) asks for just one.
                            val ad = this[0]
                            val wrapper: AdWrapper = NativeAdWrapper(ad, param.cpm, param)
                            AdLogUtil.log("${getChannelName(param)} ${param.name} load suc, id = ${param.id}, signId: ${wrapper.signId}", param.logTag)
                            // There is no isGromore check because this branch only runs on the
                            // gromore channel.
                            wrapper.bestSdkName = reportEcpm(ad.mediationManager, wrapper)
                            wrapper.rawAd = ad
                            AdReporter.reportLoadSuccess(param, wrapper)
                            listener.onLoadSuccess(wrapper)
                        }
                    } ?: run {
                        // The null-list case reports and notifies the listener with the same code
                        // and message as the empty-list case, but writes no log line.
                        AdReporter.reportLoadFail(param, -12345)
                        listener.onLoadFail(-12345, "返回结果为空，没有广告")
                    }
                }

                override fun onError(errorCode: Int, errorMsg: String?) {
                    AdLogUtil.log("${getChannelName(param)} ${param.name} load error, id = ${param.id}, errorCode = $errorCode, errorMsg: $errorMsg", param.logTag)
                    AdReporter.reportLoadFail(param, errorCode)
                    listener.onLoadFail(errorCode, errorMsg ?: "")
                }
            })
        } else {
            // The non-gromore express path reads no ecpm, so bestSdkName is left as
            // NativeAdWrapper sets it. No EcpmEvent is posted for these ads.
            ttan.loadNativeExpressAd(slot, object : TTAdNative.NativeExpressAdListener {

                // The empty and null handling matches the gromore branch above: log and fail on
                // empty, fail without a log on null.
                override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
                    ads?.apply {
                        if (isEmpty()) {
                            AdLogUtil.log("${getChannelName(param)} ${param.name} load suc but result is empty, id = ${param.id}", param.logTag)
                            AdReporter.reportLoadFail(param, -12345)
                            listener.onLoadFail(-12345, "返回结果为空，没有广告")
                        } else {
                            val ad = this[0]
                            val wrapper: AdWrapper = NativeAdWrapper(ad, param.cpm, param)
                            AdLogUtil.log("${getChannelName(param)} ${param.name} load suc, id = ${param.id}, signId: ${wrapper.signId}", param.logTag)
                            AdReporter.reportLoadSuccess(param, wrapper)
                            listener.onLoadSuccess(wrapper)
                        }
                    } ?: run {
                        AdReporter.reportLoadFail(param, -12345)
                        listener.onLoadFail(-12345, "返回结果为空，没有广告")
                    }
                }

                override fun onError(errorCode: Int, errorMsg: String?) {
                    AdLogUtil.log("${getChannelName(param)} ${param.name} load error, id = ${param.id}, errorCode = $errorCode, errorMsg: $errorMsg", param.logTag)
                    AdReporter.reportLoadFail(param, errorCode)
                    listener.onLoadFail(errorCode, errorMsg ?: "")
                }
            })
        }
    }

    /**
     * Reward video uses its own AdSlot with a user id and the same 500 by 500 express size and
     * orientation value as the full screen requests.
     */
    override fun loadRewardVideo(param: AdLoadParam, listener: AdLoadListener) {
        AdLogUtil.log("${getChannelName(param)} ${param.name} try, id = ${param.id}， cpm: ${param.cpm}", param.logTag)
        TTAdSdk.getAdManager().createAdNative(param.context).loadRewardVideoAd(
                AdSlot.Builder()
                        .setCodeId(param.id)
                        .setSupportDeepLink(true)
                        .setExpressViewAcceptedSize(500f, 500f)
                        .setUserID("")
                        .setOrientation(1)
                        .build(), object : TTAdNative.RewardVideoAdListener {

                override fun onError(errorCode: Int, errorMsg: String?) {
                    AdLogUtil.log("${getChannelName(param)} ${param.name} load error, id = ${param.id}, errorCode = $errorCode, errorMsg: $errorMsg", param.logTag)
                    AdReporter.reportLoadFail(param, errorCode)
                    listener.onLoadFail(errorCode, errorMsg ?: "")
                }

                // As with full screen video, the cache callbacks do nothing. The listener is
                // called from onRewardVideoAdLoad whether or not caching has finished.
                override fun onRewardVideoCached() {
                }

                override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
                }

                // Null handling and the order of success steps are the same as for full screen
                // video. Only the wrapper type differs.
                override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                    if (ad == null) {
                        AdLogUtil.log("${getChannelName(param)} ${param.name} load suc but result is null, id = ${param.id}", param.logTag)
                        AdReporter.reportLoadFail(param, -12345)
                        listener.onLoadFail(-12345, "result is null")
                    } else {
                        val wrapper: AdWrapper = KsRewardVideoAdWrapper(ad, param.cpm, param)
                        AdLogUtil.log("${getChannelName(param)} ${param.name} load suc, id = ${param.id}, signId: ${wrapper.signId}", param.logTag)
                        if (param.isGromore) {
                            wrapper.bestSdkName = reportEcpm(ad.mediationManager, wrapper)
                        }
                        wrapper.rawAd = ad
                        AdReporter.reportLoadSuccess(param, wrapper)
                        listener.onLoadSuccess(wrapper)
                    }
                }
            }
        )
    }

    /**
     * The FullScreenAdWrapper version of the full screen video load. The request and the callbacks
     * match loadFullScreenVideo.
     */
    override fun loadInterstitial(param: AdLoadParam, listener: AdLoadListener) {
        AdLogUtil.log("${getChannelName(param)} ${param.name} try, id = ${param.id}， cpm: ${param.cpm}", param.logTag)
        TTAdSdk.getAdManager().createAdNative(param.context).loadFullScreenVideoAd(
                AdSlot.Builder()
                        .setCodeId(param.id)
                        .setExpressViewAcceptedSize(500f, 500f)
                        .setSupportDeepLink(true)
                        .setOrientation(1)
                        .build(), object : TTAdNative.FullScreenVideoAdListener {

                override fun onError(errorCode: Int, errorMsg: String?) {
                    AdLogUtil.log("${getChannelName(param)} ${param.name} load error, id = ${param.id}, errorCode = $errorCode, errorMsg: $errorMsg", param.logTag)
                    AdReporter.reportLoadFail(param, errorCode)
                    listener.onLoadFail(errorCode, errorMsg ?: "")
                }

                override fun onFullScreenVideoCached() {
                }

                override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
                }

                override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
                    if (ad == null) {
                        AdLogUtil.log("${getChannelName(param)} ${param.name} load suc but result is null, id = ${param.id}", param.logTag)
                        AdReporter.reportLoadFail(param, -12345)
                        listener.onLoadFail(-12345, "result is null")
                    } else {
                        // This is the only line where loadInterstitial differs from
                        // loadFullScreenVideo. The same TTFullScreenVideoAd goes into
                        // FullScreenAdWrapper instead of KsFullScreenAdWrapper.
                        val wrapper: AdWrapper = FullScreenAdWrapper(ad, param.cpm, param)
                        AdLogUtil.log("${getChannelName(param)} ${param.name} load suc, id = ${param.id}, signId: ${wrapper.signId}", param.logTag)
                        // Ecpm is read only on the gromore channel, and before reportLoadSuccess so
                        // the report and the listener both see bestSdkName.
                        if (param.isGromore) {
                            wrapper.bestSdkName = reportEcpm(ad.mediationManager, wrapper)
                        }
                        wrapper.rawAd = ad
                        AdReporter.reportLoadSuccess(param, wrapper)
                        listener.onLoadSuccess(wrapper)
                    }
                }
            }
        )
    }

    /**
     * The prefix for every log line here. It depends only on isGromore, the same flag that
     * decides whether mediation ecpm is read.
     */
    fun getChannelName(param: AdLoadParam): String {
        // A public method, so code outside this class can build the same "gromore" or "tt" prefix.
        return if (param.isGromore) "gromore" else "tt"
    }

    companion object {
        /**
         * Always posts exactly one EcpmEvent for the wrapper, with -1 whenever no usable ecpm is
         * found. It returns the winning SDK name, or an empty string when the manager, bestEcpm or
         * sdkName is null. Callers store the result in wrapper.bestSdkName.
         */
        private fun reportEcpm(mediationManager: MediationBaseManager?, wrapper: AdWrapper): String {
            if (mediationManager == null) {
                AdLogUtil.log("sign: ${wrapper.sign} MediationBaseManager is null", wrapper.eventId)
                EventBus.bus.post(EcpmEvent(-1, wrapper))
                return ""
            }

            // A manager with no bestEcpm is treated like a missing manager: log, post -1 and
            // return an empty string without reading anything further.
            val bestEcpm = mediationManager.bestEcpm
            if (bestEcpm == null) {
                AdLogUtil.log("sign: ${wrapper.sign} bestEcpm is null", wrapper.eventId)
                EventBus.bus.post(EcpmEvent(-1, wrapper))
                return ""
            }

            // The full bestEcpm object is logged under the wrapper's eventId before its ecpm value
            // is converted.
            AdLogUtil.logEcpm(bestEcpm, wrapper.eventId)
            // The ecpm value is divided by 100 and truncated toward zero. For example, "250"
            // becomes 2.5 and then 2, and "1234.9" becomes 12. A null ecpm gives -1 and logs it. A
            // value toFloat cannot parse throws, which the catch turns into -1.
            val cpm = try {
                bestEcpm.ecpm?.let {
                    (it.toFloat() / 100).toInt()
                } ?: -1.also {
                    AdLogUtil.log("sign: ${wrapper.sign} ecpm is null", wrapper.eventId)
                }
            } catch (e: Exception) {
                AdLogUtil.log("sign: ${wrapper.sign} ecpm is trans error", wrapper.eventId)
                -1
            }
            // The event is posted even when cpm is -1, so EcpmEvent subscribers must treat -1 as
            // "no price".
            EventBus.bus.post(EcpmEvent(cpm, wrapper))
            // sdkName is read regardless of whether the ecpm conversion succeeded, so a wrapper
            // can get a bestSdkName while its posted cpm is -1.
            return bestEcpm.sdkName ?: ""
        }
    }
}
