/*
 * Network speed screen overriding only its title; with no EXTRA_TITLE string the inherited title
 * is used.
 */
package com.galneto.cleaner.business.speed

import com.galneto.cleaner.R
import com.galneto.cleaner.util.FeatureActivity

/** 网络测速：标题由打开者通过 EXTRA_TITLE 传入 */
class SpeedBenchActivity : FeatureActivity(R.string.test_net_speed) {

    override fun screenTitle(): CharSequence =
        intent.getStringExtra("EXTRA_TITLE") ?: super.screenTitle()
}
