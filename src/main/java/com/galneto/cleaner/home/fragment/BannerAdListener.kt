/*
 * Gives a VelmeTroLoader the home fragment's ad slot and empties that slot when the ad fails or is
 * closed.
 */
package com.galneto.cleaner.home.fragment

import android.view.ViewGroup
import com.galneto.cleaner.R
import com.ludashi.ad.cache.VelmeTroLoader

/**
 * 首页横幅广告的宿主：广告放进首页列表里的广告位，失败或关闭时清空广告位
 */
class BannerAdListener(private val fragment: HomeFragment) : VelmeTroLoader.Listener {

    /**
     * Null when the fragment has no view yet or its view holds no ad_container.
     */
    override fun container(): ViewGroup? = fragment.view?.findViewById(R.id.ad_container)

    override fun onFailed(code: Int, msg: String) {
        container()?.removeAllViews()
    }

    override fun onClosed() {
        container()?.removeAllViews()
    }
}
