/*
 * Loads interstitial, reward video, splash, full-screen video and feed ads through KsAdSDK and
 * hands each result to an AdLoadListener. Each load method runs the same guards in order: the SDK
 * init must not be pending, param.id must parse as a positive Long, and a load manager must exist.
 * A failed guard reports -12345 and calls onLoadFail, then returns. On success, the first ad
 * returned is wrapped in a type-specific wrapper priced from the ad's ecpm (bidding) or param.cpm
 * (otherwise). The wrapper is reported as a load success and then passed to onLoadSuccess.
 */
package ad.loader

import ad.wrapper.FullScreenAdWrapper
import ad.wrapper.KsFullScreenAdWrapper
import ad.wrapper.KsRewardVideoAdWrapper
import ad.wrapper.NativeAdWrapper
import ad.wrapper.SplashAdWrapper
import adcore.AdReporter
import appcontext.AdSize
import display.AdSizeUtil
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsFeedAd
import com.kwad.sdk.api.KsFullScreenVideoAd
import com.kwad.sdk.api.KsInterstitialAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsRewardVideoAd
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsSplashScreenAd
import adcallback.AdLoadListener
import adlog.AdLogUtil

/**
 * Each load method may end on the SDK's callback rather than on the calling frame, so the listener
 * must tolerate an asynchronous reply.
 */
class KsAdLoader : AdLoader {

    override fun loadInterstitial(param: AdLoadParam, listener: AdLoadListener) {
        AdLogUtil.e("ks ${param.adTypeName} try, id = ${param.id}, isBidding: ${param.isBidding}， cpm: ${param.cpm}", param.logTag)
        // This check runs before any parsing, so an ad requested too early fails fast instead of
        // reaching the SDK.
        if (AdReporter.SdkState.instance.isKsInitPending()) {
            AdLogUtil.e("ks ${param.adTypeName} load error, id = ${param.id}, ks sdk isn't init finished", param.logTag)
            AdReporter.reportLoadFail(param, -12345)
            listener.onLoadFail(-12345, "ks sdk it not init, load ad please wait.")
            return
        }
        // toLong rejects empty or non-numeric text and values outside the Long range, e.g. "abc"
        // or "99999999999999999999". Leading zeros are accepted, so "007" becomes 7.
        val id = try {
            param.id.toLong()
        } catch (e: NumberFormatException) {
            AdReporter.reportLoadFail(param, -12345)
            listener.onLoadFail(-12345, "id is not a long value: ${param.id}")
            return
        }
        // A parsed id of zero or below, e.g. "-5", is rejected before a KsScene is built.
        if (id <= 0) {
            AdReporter.reportLoadFail(param, -12345)
            listener.onLoadFail(-12345, "id error: $id.")
            return
        }
        // getLoadManager can return null, so a null check guards every load call that follows.
        val loadManager = KsAdSDK.getLoadManager()
        if (loadManager == null) {
            AdReporter.reportLoadFail(param, -12345)
            listener.onLoadFail(-12345, "ks loadManager is null")
            return
        }
        // The scene carries only the position id; no ad count or size is set for interstitials.
        loadManager.loadInterstitialAd(KsScene.Builder(id).build(),
                object : KsLoadManager.InterstitialAdListener {
                    // SDK errors forward the SDK's own code, unlike the local guards, which always
                    // use -12345.
                    override fun onError(code: Int, msg: String?) {
                        AdLogUtil.e("ks ${param.adTypeName} load error, id = ${param.id}, isBidding: ${param.isBidding}, $code, $msg", param.logTag)
                        AdReporter.reportLoadFail(param, code)
                        listener.onLoadFail(code, msg ?: "")
                    }

                    // Only the ad-load callback below drives the result; this count callback is
                    // ignored.
                    override fun onRequestResult(adNumber: Int) {}

                    override fun onInterstitialAdLoad(adList: List<KsInterstitialAd>?) {
                        // A successful callback with a null or empty list is still treated as a
                        // load failure, so the listener gets onLoadFail rather than a holder with
                        // no ad.
                        if (adList.isNullOrEmpty()) {
                            AdLogUtil.e("ks ${param.adTypeName} load suc, but result is empty, id = ${param.id}, isBidding: ${param.isBidding}", param.logTag)
                            AdReporter.reportLoadFail(param, -12345)
                            listener.onLoadFail(-12345, "result is empty")
                            return;
                        }
                        // Only the first ad is used; any further ads in the list are dropped.
                        val ad = adList[0]
                        val cpm: Int
                        // Bidding requests take the ad's ecpm divided by 100 with integer
                        // division, e.g. 2399 gives 23. Non-bidding requests keep the configured
                        // param.cpm, which defaults to 0.
                        if (param.isBidding) {
                            AdLogUtil.e("ks ${param.adTypeName} ecpm = ${ad.ecpm}", param.logTag)
                            cpm = ad.ecpm / 100
                        } else {
                            cpm = param.cpm
                        }
                        // Interstitials are wrapped in the generic FullScreenAdWrapper, while
                        // full-screen video uses KsFullScreenAdWrapper.
                        val holder = FullScreenAdWrapper(ad, cpm, param)
                        AdLogUtil.e("ks ${param.adTypeName} load suc, id = ${param.id}, isBidding: ${param.isBidding}, signId: ${holder.signId}", param.logTag)
                        // Reporting runs before the listener call, so the success is recorded even
                        // if the listener throws.
                        AdReporter.reportLoadSuccess(param, holder)
                        listener.onLoadSuccess(holder)
                    }
                })
    }

    /**
     * Follows the same guard order and failure codes as loadInterstitial, with reward-video
     * callbacks in place of interstitial ones.
     */
    override fun loadRewardVideo(param: AdLoadParam, listener: AdLoadListener) {
        AdLogUtil.e("ks ${param.adTypeName} try, id = ${param.id}, isBidding: ${param.isBidding}， cpm: ${param.cpm}", param.logTag)
        if (AdReporter.SdkState.instance.isKsInitPending()) {
            AdLogUtil.e("ks ${param.adTypeName} load error, id = ${param.id}, ks sdk isn't init finished", param.logTag)
            AdReporter.reportLoadFail(param, -12345)
            listener.onLoadFail(-12345, "ks sdk it not init, load ad please wait.")
            return
        }
        val id = try {
            param.id.toLong()
        } catch (e: NumberFormatException) {
            AdReporter.reportLoadFail(param, -12345)
            listener.onLoadFail(-12345, "id is not a long value: ${param.id}")
            return
        }
        if (id <= 0) {
            AdReporter.reportLoadFail(param, -12345)
            listener.onLoadFail(-12345, "id error: $id.")
            return
        }
        val loadManager = KsAdSDK.getLoadManager()
        if (loadManager == null) {
            AdReporter.reportLoadFail(param, -12345)
            listener.onLoadFail(-12345, "ks loadManager is null")
            return
        }
        loadManager.loadRewardVideoAd(KsScene.Builder(id).build(),
                object : KsLoadManager.RewardVideoAdListener {
                    override fun onError(code: Int, msg: String?) {
                        AdLogUtil.e("ks ${param.adTypeName} load error, id = ${param.id}, isBidding: ${param.isBidding}, $code, $msg", param.logTag)
                        AdReporter.reportLoadFail(param, code)
                        listener.onLoadFail(code, msg ?: "")
                    }

                    // The list delivered here is ignored; the result comes only through
                    // onRewardVideoAdLoad.
                    override fun onRewardVideoResult(adList: MutableList<KsRewardVideoAd>?) {}

                    override fun onRewardVideoAdLoad(adList: List<KsRewardVideoAd>?) {
                        // An empty or null list after a successful request is reported as -12345
                        // with "result is empty".
                        if (adList.isNullOrEmpty()) {
                            AdLogUtil.e("ks ${param.adTypeName} load suc, but result is empty, id = ${param.id}, isBidding: ${param.isBidding}", param.logTag)
                            AdReporter.reportLoadFail(param, -12345)
                            listener.onLoadFail(-12345, "result is empty")
                            return
                        }
                        val ad = adList[0]
                        val cpm: Int
                        if (param.isBidding) {
                            AdLogUtil.e("ks ${param.adTypeName} ecpm = ${ad.ecpm}", param.logTag)
                            cpm = ad.ecpm / 100
                        } else {
                            cpm = param.cpm
                        }
                        // The same cpm rule applies as for interstitials: truncated ecpm/100 when
                        // bidding, otherwise param.cpm.
                        val holder = KsRewardVideoAdWrapper(ad, cpm, param)
                        AdLogUtil.e("ks ${param.adTypeName} load suc, id = ${param.id}, isBidding: ${param.isBidding}, signId: ${holder.signId}", param.logTag)
                        AdReporter.reportLoadSuccess(param, holder)
                        listener.onLoadSuccess(holder)
                    }
                })
    }

    /**
     * Splash follows the same guards, but the SDK delivers a single nullable ad instead of a list.
     */
    override fun loadSplash(param: AdLoadParam, listener: AdLoadListener) {
        AdLogUtil.e("ks ${param.adTypeName} try, id = ${param.id}, isBidding: ${param.isBidding}， cpm: ${param.cpm}", param.logTag)
        if (AdReporter.SdkState.instance.isKsInitPending()) {
            AdLogUtil.e("ks ${param.adTypeName} load error, id = ${param.id}, ks sdk isn't init finished", param.logTag)
            AdReporter.reportLoadFail(param, -12345)
            listener.onLoadFail(-12345, "ks sdk it not init, load ad please wait.")
            return
        }
        val id = try {
            param.id.toLong()
        } catch (e: NumberFormatException) {
            AdReporter.reportLoadFail(param, -12345)
            listener.onLoadFail(-12345, "id is not a long value: ${param.id}")
            return
        }
        if (id <= 0) {
            AdReporter.reportLoadFail(param, -12345)
            listener.onLoadFail(-12345, "id error: $id.")
            return
        }
        val loadManager = KsAdSDK.getLoadManager()
        if (loadManager == null) {
            AdReporter.reportLoadFail(param, -12345)
            listener.onLoadFail(-12345, "ks loadManager is null")
            return
        }
        loadManager.loadSplashScreenAd(KsScene.Builder(id).build(),
                object : KsLoadManager.SplashScreenAdListener {
                    override fun onError(code: Int, msg: String?) {
                        AdLogUtil.e("ks ${param.adTypeName} load error, id = ${param.id}, isBidding: ${param.isBidding}, $code, $msg", param.logTag)
                        AdReporter.reportLoadFail(param, code)
                        listener.onLoadFail(code, msg ?: "")
                    }

                    override fun onRequestResult(adNumber: Int) {}

                    override fun onSplashScreenAdLoad(ad: KsSplashScreenAd?) {

                        // A null ad is the splash case of an empty result and fails with "result
                        // is null" instead of "result is empty".
                        if (ad == null) {
                            AdLogUtil.e("ks ${param.adTypeName} load suc, but result is null, id = ${param.id}, isBidding: ${param.isBidding}", param.logTag)
                            AdReporter.reportLoadFail(param, -12345)
                            listener.onLoadFail(-12345, "result is null")
                            return
                        }
                        // Splash ads are priced the same way as the list-based types, from the
                        // ad's own ecpm when bidding.
                        val cpm: Int
                        if (param.isBidding) {
                            AdLogUtil.e("ks ${param.adTypeName} ecpm = ${ad.ecpm}", param.logTag)
                            cpm = ad.ecpm / 100
                        } else {
                            cpm = param.cpm
                        }
                        // SplashAdWrapper takes the splash ad directly; there is no list index to
                        // pick.
                        val holder = SplashAdWrapper(ad, cpm, param)
                        AdLogUtil.e("ks ${param.adTypeName} load suc, id = ${param.id}, isBidding: ${param.isBidding}, signId: ${holder.signId}", param.logTag)
                        AdReporter.reportLoadSuccess(param, holder)
                        listener.onLoadSuccess(holder)
                    }
                })
    }

    /**
     * Same guard sequence as the other loaders; only the SDK call, the callback type and the
     * wrapper differ.
     */
    override fun loadFullScreenVideo(param: AdLoadParam, listener: AdLoadListener) {
        AdLogUtil.e("ks ${param.adTypeName} try, id = ${param.id}, isBidding: ${param.isBidding}， cpm: ${param.cpm}", param.logTag)
        if (AdReporter.SdkState.instance.isKsInitPending()) {
            AdLogUtil.e("ks ${param.adTypeName} load error, id = ${param.id}, ks sdk isn't init finished", param.logTag)
            AdReporter.reportLoadFail(param, -12345)
            listener.onLoadFail(-12345, "ks sdk it not init, load ad please wait.")
            return
        }
        val id = try {
            param.id.toLong()
        } catch (e: NumberFormatException) {
            AdReporter.reportLoadFail(param, -12345)
            listener.onLoadFail(-12345, "id is not a long value: ${param.id}")
            return
        }
        if (id <= 0) {
            AdReporter.reportLoadFail(param, -12345)
            listener.onLoadFail(-12345, "id error: $id.")
            return
        }
        val loadManager = KsAdSDK.getLoadManager()
        if (loadManager == null) {
            AdReporter.reportLoadFail(param, -12345)
            listener.onLoadFail(-12345, "ks loadManager is null")
            return
        }
        loadManager.loadFullScreenVideoAd(KsScene.Builder(id).build(),
                object : KsLoadManager.FullScreenVideoAdListener {
                    override fun onError(code: Int, msg: String?) {
                        AdLogUtil.e("ks ${param.adTypeName} load error, id = ${param.id}, isBidding: ${param.isBidding}, $code, $msg", param.logTag)
                        AdReporter.reportLoadFail(param, code)
                        listener.onLoadFail(code, msg ?: "")
                    }

                    // This list is ignored; the load result arrives through
                    // onFullScreenVideoAdLoad.
                    override fun onFullScreenVideoResult(adList: MutableList<KsFullScreenVideoAd>?) {}

                    override fun onFullScreenVideoAdLoad(adList: List<KsFullScreenVideoAd>?) {

                        if (adList.isNullOrEmpty()) {
                            AdLogUtil.e("ks ${param.adTypeName} load suc, but result is empty, id = ${param.id}, isBidding: ${param.isBidding}", param.logTag)
                            AdReporter.reportLoadFail(param, -12345)
                            listener.onLoadFail(-12345, "result is empty")
                            return
                        }
                        val ad = adList[0]
                        val cpm: Int
                        if (param.isBidding) {
                            AdLogUtil.e("ks ${param.adTypeName} ecpm = ${ad.ecpm}", param.logTag)
                            cpm = ad.ecpm / 100
                        } else {
                            cpm = param.cpm
                        }
                        // Full-screen video gets its own KsFullScreenAdWrapper, unlike
                        // interstitials, which use FullScreenAdWrapper.
                        val holder = KsFullScreenAdWrapper(ad, cpm, param)
                        AdLogUtil.e("ks ${param.adTypeName} load suc, id = ${param.id}, isBidding: ${param.isBidding}, signId: ${holder.signId}", param.logTag)
                        AdReporter.reportLoadSuccess(param, holder)
                        listener.onLoadSuccess(holder)
                    }
                })
    }

    /**
     * Used for ad types this loader does not serve. Only the listener is told, and no failure is
     * reported to AdReporter, unlike every guard failure above.
     */
    override fun loadUnsupported(param: AdLoadParam, listener: AdLoadListener) {
        listener.onLoadFail(-12345, "暂不支持: ${param.adTypeName}")
    }

    /**
     * The only loader that uses param.width, which must be set before the call for the scene to
     * carry a meaningful width.
     */
    override fun loadFeedAd(param: AdLoadParam, listener: AdLoadListener) {
        AdLogUtil.e("ks ${param.adTypeName} try, id = ${param.id}, isBidding: ${param.isBidding}， cpm: ${param.cpm}", param.logTag)
        if (AdReporter.SdkState.instance.isKsInitPending()) {
            AdLogUtil.e("ks ${param.adTypeName} load error, id = ${param.id}, ks sdk isn't init finished", param.logTag)
            AdReporter.reportLoadFail(param, -12345)
            listener.onLoadFail(-12345, "ks sdk it not init, load ad please wait.")
            return
        }
        val id = try {
            param.id.toLong()
        } catch (e: NumberFormatException) {
            AdReporter.reportLoadFail(param, -12345)
            listener.onLoadFail(-12345, "id is not a long value: ${param.id}")
            return
        }
        if (id <= 0) {
            AdReporter.reportLoadFail(param, -12345)
            listener.onLoadFail(-12345, "id error: $id.")
            return
        }
        val loadManager = KsAdSDK.getLoadManager()
        if (loadManager == null) {
            AdReporter.reportLoadFail(param, -12345)
            listener.onLoadFail(-12345, "ks loadManager is null")
            return
        }
        // adNum(1) asks for one ad, matching the use of adList[0] only. param.width is read as dp
        // and converted to pixels with AdSize.context rather than param.context. If it was never
        // set, the default -1 is converted like any other value.
        loadManager.loadConfigFeedAd(KsScene.Builder(id)
                .adNum(1)
                .width(AdSizeUtil.dpToPx(AdSize.context, param.width))
                .build(),
                object : KsLoadManager.FeedAdListener {

                    override fun onError(code: Int, msg: String?) {
                        AdLogUtil.e("ks ${param.adTypeName} load error, id = ${param.id}, isBidding: ${param.isBidding}, $code, $msg", param.logTag)
                        AdReporter.reportLoadFail(param, code)
                        listener.onLoadFail(code, msg ?: "")
                    }

                    // There is no separate result-count callback here; only errors and this load
                    // callback are handled.
                    override fun onFeedAdLoad(adList: List<KsFeedAd>?) {
                        if (adList.isNullOrEmpty()) {
                            AdLogUtil.e("ks ${param.adTypeName} load suc, but result is empty, id = ${param.id}, isBidding: ${param.isBidding}", param.logTag)
                            AdReporter.reportLoadFail(param, -12345)
                            listener.onLoadFail(-12345, "result is empty")
                            return
                        }
                        // The first feed ad is taken even if the SDK returned more than the one
                        // requested.
                        val ad = adList[0]
                        val cpm: Int
                        if (param.isBidding) {
                            AdLogUtil.e("ks ${param.adTypeName} ecpm = ${ad.ecpm}", param.logTag)
                            cpm = ad.ecpm / 100
                        } else {
                            cpm = param.cpm
                        }
                        // The feed ad is wrapped in NativeAdWrapper, so callers receive it through
                        // the same holder type as other native ads.
                        val holder = NativeAdWrapper(ad, cpm, param)
                        AdLogUtil.e("ks ${param.adTypeName} load suc, id = ${param.id}, isBidding: ${param.isBidding}, signId: ${holder.signId}", param.logTag)
                        AdReporter.reportLoadSuccess(param, holder)
                        listener.onLoadSuccess(holder)
                    }
                })
    }

}
