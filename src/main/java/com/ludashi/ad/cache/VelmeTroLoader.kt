package com.ludashi.ad.cache

import adcache.AdCacheCenter
import adconfig.AdGroup
import adconfig.PreloadRequest
import addb.UnlockCrowdHelper
import adinit.AdInit
import adlog.AdLogUtil
import adunit.AdEventListener
import adunit.AdHolder
import adunit.AdWrapper
import adunit.FeedAdInfo
import adunit.SplashAdSlot
import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.newad.LoadResult
import app.newad.NewAdSystem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * One placement's ads on one screen, following the screen's lifecycle. A placement that is not
 * preloaded is loaded on resume and shown in the place its listener gives (a banner). A preloaded
 * placement fills the cache on create and shows the best cached ad on resume (an interstitial).
 * With autoRefresh the next ad is loaded when one closes or is taken from the cache.
 */
class VelmeTroLoader private constructor(builder: Builder) : DefaultLifecycleObserver {

    /** The host of a placement's ads. */
    interface Listener {
        /** Where a banner is shown; null while there is no such place. */
        fun container(): ViewGroup?

        fun onLoaded(ad: AdWrapper) {}

        fun onFailed(code: Int, msg: String) {}

        fun onClosed() {}
    }

    class Builder {
        var placementId: String = ""
        var activity: Activity? = null
        var context: Context? = null
        var isPreload: Boolean = false
        var autoRefresh: Boolean = false
        var scene: String? = null
        var listener: Listener? = null

        fun build(): VelmeTroLoader = VelmeTroLoader(this)
    }

    val placementId = builder.placementId
    val isPreload = builder.isPreload
    val autoRefresh = builder.autoRefresh
    val scene = builder.scene
    var listener = builder.listener
    private val activity = builder.activity
    private val context: Context? = builder.context ?: builder.activity
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var loading = false

    /** The ad handed out last, null before one is or after it closed. */
    var ad: AdWrapper? = null
        private set

    override fun onCreate(owner: LifecycleOwner) {
        if (isPreload) preload()
    }

    override fun onResume(owner: LifecycleOwner) {
        if (isPreload) showCached() else if (ad == null) load()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        scope.cancel()
        ad?.destroy()
        ad = null
    }

    /** The placement's request from the app's placement table; null for an unknown placement. */
    fun request(): PreloadRequest? {
        val placement = AdInit.configSource?.loadPlacements()?.get(placementId) ?: return null
        return PreloadRequest(placementId, placement.rules.map { AdGroup(it.adType, posId = placementId) })
    }

    /** Loads an ad and shows it. */
    fun load() {
        val request = allowedRequest() ?: return
        val ctx = context ?: return
        if (loading) return
        loading = true
        scope.launch {
            val result = NewAdSystem.loadAdSync(ctx, request, eventId(), emptySet(), 0)
            loading = false
            when (result) {
                is LoadResult.Success -> show(result.ad)
                is LoadResult.Error -> failed(result.code, result.msg)
            }
        }
    }

    /** Fills the cache for a later show. */
    fun preload() {
        val request = allowedRequest() ?: return
        val ctx = context ?: return
        scope.launch { NewAdSystem.preLoadAdAsync(ctx, request, eventId(), 0) }
    }

    /** Shows the best cached ad, if there is one. */
    fun showCached() {
        val request = allowedRequest() ?: return
        val ctx = context ?: return
        scope.launch {
            NewAdSystem.directShowCache(ctx, request, eventId(), emptySet(), 0)?.let {
                show(it)
                if (autoRefresh) preload()
            }
        }
    }

    private fun allowedRequest(): PreloadRequest? {
        val service = AdInit.configSource ?: return null
        if (!service.isAdAllowed()) return null
        val vipState = service.resolveVipState(placementId)
        if (vipState != null) {
            AdLogUtil.log("$placementId 不展示广告: $vipState", placementId)
            return null
        }
        return request().also { if (it == null) AdLogUtil.log("$placementId 没有广告位配置", placementId) }
    }

    private fun eventId() = placementId + "_" + SystemClock.elapsedRealtime()

    private fun show(ad: AdWrapper) {
        this.ad?.takeIf { it !== ad }?.destroy()
        this.ad = ad
        AdInit.configSource?.onAdLoaded()
        ad.eventListener = AdEventListener { a, event, code, msg -> onEvent(a, event, code, msg) }
        listener?.onLoaded(ad)
        when (ad) {
            is FeedAdInfo -> ad.bindContext(activity ?: context)
            is AdHolder -> activity?.let { ad.showAd(it) }
            is SplashAdSlot -> activity?.let { a -> listener?.container()?.let { ad.showAd(a, it) } }
        }
    }

    private fun failed(code: Int, msg: String) {
        AdInit.configSource?.onAdFailed()
        listener?.onFailed(code, msg)
    }

    private fun onEvent(ad: AdWrapper, event: String, code: Int, msg: String) {
        val service = AdInit.configSource ?: return
        when (event) {
            AdEventListener.RENDER_SUCCESS -> attach(ad)
            AdEventListener.RENDER_FAIL, AdEventListener.SHOW_FAIL -> failed(code, msg)
            AdEventListener.SHOW -> {
                service.onAdExposed()
                service.reportShow(ad)
                service.showPopupAd(ad)
                AdCacheCenter.instance().showRecords().record(ad.adSlot, ad.cpm)
                scope.launch { UnlockCrowdHelper.getInstance().adDao().addIncome(ad.sdk, ad.cpm) }
                NewAdSystem.cacheNextAd(ad.adTypeName, ad.eventId)
            }
            AdEventListener.CLICK -> service.reportClick(ad)
            AdEventListener.SKIP -> service.onAdSkipped()
            AdEventListener.CLOSE -> {
                service.onAdClosed()
                (ad as? FeedAdInfo)?.getView()?.let { (it.parent as? ViewGroup)?.removeView(it) }
                if (this.ad === ad) this.ad = null
                ad.destroy()
                listener?.onClosed()
                if (autoRefresh && !isPreload) load()
            }
        }
    }

    /** Puts a rendered banner's view into the listener's place. */
    private fun attach(ad: AdWrapper) {
        val view = (ad as? FeedAdInfo)?.getView() ?: return
        val container = listener?.container() ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        container.removeAllViews()
        container.addView(view)
    }
}
