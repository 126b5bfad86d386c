/*
 * Builds the pages at the top of the home screen from one layout. In onCreateView the base
 * fragment inflates it, fills the title, explanation and button text from the three string
 * resources each subclass passes, and routes the button's click to the subclass's onButtonClick.
 * Two subclasses open a cleaning screen. The scan page hands a safety level to the HomeFragment
 * that hosts it as a child.
 */
package com.galneto.cleaner.home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import com.galneto.cleaner.R
import com.galneto.cleaner.business.clean.TrashCleanActivity
import com.galneto.cleaner.databinding.FragmentHomeTopBinding
import com.ludashi.framework.base.BaseFragment
import permission.PermissionChecker

/** 首页顶部的一页：标题、说明和一个按钮 */
abstract class HomeTopFragment(
    @StringRes private val title: Int,
    @StringRes private val explain: Int,
    @StringRes private val button: Int
) : BaseFragment() {

    /**
     * Assigned in onCreateView. Reading it from a subclass before the view exists throws an
     * uninitialized-property error.
     */
    protected lateinit var binding: FragmentHomeTopBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentHomeTopBinding.inflate(inflater, container, false)
        binding.homeTopTitle.setText(title)
        binding.homeTopExplain.setText(explain)
        binding.homeTopButton.setText(button)
        binding.homeTopButton.setOnClickListener { onButtonClick() }
        return binding.root
    }

    abstract fun onButtonClick()
}

/** 手机清理 */
class CleanFragment : HomeTopFragment(R.string.home_top_clean, R.string.home_top_clean_explain, R.string.one_click_cleanup) {
    override fun onButtonClick() {
        startActivity(TrashCleanActivity.createIntent(requireContext()))
    }
}

/** 微信清理 */
class WxCleanFragment : HomeTopFragment(R.string.home_wx_clean, R.string.home_top_wx_explain, R.string.one_click_cleanup) {
    override fun onButtonClick() {
        startActivity(BigCleanActivity.createIntent(requireContext(), BigCleanType.WX))
    }
}

/** 安全检测：缺少权限为危险（1），权限齐全为安全（3），结果交给首页 */
class ScanFragment : HomeTopFragment(R.string.home_top_scan, R.string.home_top_scan_explain, R.string.home_top_scan_button) {
    /**
     * Example: with every permission granted the level is 3, otherwise 1. If the parent is not a
     * HomeFragment, the safe cast yields null and the click does nothing.
     */
    override fun onButtonClick() {
        (parentFragment as? HomeFragment)?.setSafetyLevel(if (PermissionChecker.hasAllPermissions()) 3 else 1)
    }
}
