/*
 * Puts the home screen's top pages into one list item holding a ViewPager. Each bind gives the
 * pager a new FragmentPagerAdapter over the item's fragments. It is built on the given fragment's
 * childFragmentManager, so the pages are that fragment's children, which lets a page reach it as
 * parentFragment. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed.
 */
package com.galneto.cleaner.home.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.galneto.cleaner.databinding.ItemHomeTopPagerBinding
import com.galneto.cleaner.util.SimpleAdapter
import com.galneto.cleaner.util.SimpleViewHolder
import homefunction.ViewPagerItem

/**
 * 首页顶部：一个列表项里放所有顶部 fragment 的 ViewPager，由首页的 childFragmentManager 管理
 */
class TopViewPagerAdapter(private val fragment: Fragment) :
    SimpleAdapter<ViewPagerItem, SimpleViewHolder<ItemHomeTopPagerBinding>>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SimpleViewHolder(
        ItemHomeTopPagerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    override fun onBindViewHolder(holder: SimpleViewHolder<ItemHomeTopPagerBinding>, position: Int) {
        val pages = getItem(position).fragments
        holder.binding.homeTopPager.adapter = object : FragmentPagerAdapter(
            fragment.childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getCount(): Int = pages.size

            override fun getItem(position: Int): Fragment = pages[position]
        }
    }
}
