package com.ludashi.framework.base

import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * 页面基类：提供宿主 Activity 和短提示
 */
open class BaseFragment : Fragment() {

    /** The activity this fragment is attached to; only valid between onAttach and onDetach. */
    val hostActivity: FragmentActivity
        get() = requireActivity()

    fun toast(msg: String) {
        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
    }
}
