/*
 * A FeatureActivity titled with R.string.battery_watch; createIntent builds the explicit intent
 * that starts it.
 */
package com.galneto.cleaner.home.fragment

import android.content.Context
import android.content.Intent
import com.galneto.cleaner.R
import com.galneto.cleaner.util.FeatureActivity

/** 电池监控 */
class BatteryWatchActivity : FeatureActivity(R.string.battery_watch) {

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, BatteryWatchActivity::class.java)
    }
}
