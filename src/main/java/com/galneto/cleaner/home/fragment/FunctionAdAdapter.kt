/*
 * Adapter for the home list's ad slot: each bound holder's container is cleared, then given the
 * loader's current ad view when the ad is a FeedAdInfo.
 */
package com.galneto.cleaner.home.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import adunit.FeedAdInfo
import com.galneto.cleaner.databinding.ItemHomeFunctionAdBinding
import com.galneto.cleaner.util.SimpleAdapter
import com.galneto.cleaner.util.SimpleViewHolder
import com.ludashi.ad.cache.VelmeTroLoader
import homefunction.AdPlaceholderItem

/**
 * 首页广告位：放入加载器当前横幅广告的视图；没有广告时容器为空，高度为 0
 */
class FunctionAdAdapter(private val loader: VelmeTroLoader) :
    SimpleAdapter<AdPlaceholderItem, SimpleViewHolder<ItemHomeFunctionAdBinding>>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SimpleViewHolder(
        ItemHomeFunctionAdBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    override fun onBindViewHolder(holder: SimpleViewHolder<ItemHomeFunctionAdBinding>, position: Int) {
        val container = holder.binding.adContainer
        container.removeAllViews()
        // Any other ad, or none, leaves the container empty; a view already in another container
        // is detached first, since a View can have only one parent.
        val view = (loader.ad as? FeedAdInfo)?.getView() ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view)
    }
}
