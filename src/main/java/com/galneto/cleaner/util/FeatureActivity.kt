package com.galneto.cleaner.util

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import com.galneto.cleaner.databinding.ActivityCleanerFeatureBinding

/**
 * A feature screen opened from a home card or a tool: it shows the feature's title.
 */
open class FeatureActivity(@StringRes private val titleRes: Int) : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityCleanerFeatureBinding.inflate(layoutInflater)
        binding.featureTitle.text = screenTitle()
        setContentView(binding.root)
    }

    protected open fun screenTitle(): CharSequence = getString(titleRes)
}
