package com.galneto.cleaner.home

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import com.drabevia.sdk.mduisdk.fragment.CommonTaskFragment
import com.galneto.cleaner.R
import com.galneto.cleaner.databinding.ActivityCleanerMainBinding
import com.galneto.cleaner.home.fragment.HomeFragment
import com.galneto.cleaner.home.fragment.ToolBoxFragment

/**
 * 启动页：首页、工具箱和任务页（CommonTaskFragment pageType 3），底部是标签栏
 */
class MainActivity : FragmentActivity() {

    lateinit var binding: ActivityCleanerMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCleanerMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val titles = intArrayOf(R.string.main_tab_home, R.string.main_tab_tools, R.string.main_tab_tasks)
        // Only the page on screen is resumed, so each page reports and colours the bar only when shown.
        binding.mainPager.adapter = object : FragmentPagerAdapter(
            supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getCount(): Int = titles.size

            override fun getItem(position: Int): Fragment = when (position) {
                0 -> HomeFragment()
                1 -> ToolBoxFragment()
                else -> CommonTaskFragment().apply {
                    arguments = Bundle().apply { putInt("pageType", 3) }
                }
            }

            override fun getPageTitle(position: Int): CharSequence = getString(titles[position])
        }
        // The strip needs the pager's adapter, and takes over its page listener.
        binding.mainTabs.setViewPager(binding.mainPager)
    }

    // On the Tasks tab Back goes to the task page first; the usual Back when it has nothing to close.
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val page = supportFragmentManager.fragments.filterIsInstance<CommonTaskFragment>().firstOrNull()
        if (binding.mainPager.currentItem != 2 || page?.onBackPressed() != true) {
            super.onBackPressed()
        }
    }
}
