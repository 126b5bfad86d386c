/*
 * A feature screen titled with R.string.wifi_acceleration. Through @JvmStatic, Java callers can
 * use createIntent to get the explicit intent that opens it.
 */
package com.galneto.cleaner.home.fragment

import android.content.Context
import android.content.Intent
import com.galneto.cleaner.R
import com.galneto.cleaner.util.FeatureActivity

/** WiFi加速 */
class WifiAccActivity : FeatureActivity(R.string.wifi_acceleration) {

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, WifiAccActivity::class.java)
    }
}
