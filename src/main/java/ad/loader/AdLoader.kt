package ad.loader

import adcallback.AdLoadListener

/**
 * One network's loader: one method per ad role. Each load answers its listener once, with the
 * wrapped ad or with an error code and message.
 */
interface AdLoader {
    fun loadSplash(param: AdLoadParam, listener: AdLoadListener)

    /** "interstitial" and "full_screen_interstitial". */
    fun loadInterstitial(param: AdLoadParam, listener: AdLoadListener)

    /** "full_screen_video_ad". */
    fun loadFullScreenVideo(param: AdLoadParam, listener: AdLoadListener)

    fun loadRewardVideo(param: AdLoadParam, listener: AdLoadListener)

    /** "feed", "small_feed" and "stream". */
    fun loadFeedAd(param: AdLoadParam, listener: AdLoadListener)

    fun loadUnsupported(param: AdLoadParam, listener: AdLoadListener)

    /** Picks the method for the param's ad type. */
    fun load(param: AdLoadParam, listener: AdLoadListener) {
        when (param.adTypeName) {
            "splash" -> loadSplash(param, listener)
            "interstitial", "full_screen_interstitial" -> loadInterstitial(param, listener)
            "full_screen_video_ad" -> loadFullScreenVideo(param, listener)
            "reward_video" -> loadRewardVideo(param, listener)
            "feed", "small_feed", "stream" -> loadFeedAd(param, listener)
            else -> loadUnsupported(param, listener)
        }
    }

    companion object {
        /** The loader of a network code: 1 and 100 tt, 2 gdt, 3 baidu, 4 ks; null for others. */
        @JvmStatic
        fun forSdk(sdk: Int): AdLoader? = when (sdk) {
            1, 100 -> TtAdLoader()
            2 -> GdtAdLoader()
            3 -> BaiduAdLoader()
            4 -> KsAdLoader()
            else -> null
        }
    }
}
