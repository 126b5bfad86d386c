/*
 * A feature screen titled with R.string.guard_net. The @JvmStatic createIntent gives Java callers
 * the explicit intent that opens it.
 */
package com.galneto.cleaner.home.fragment

import android.content.Context
import android.content.Intent
import com.galneto.cleaner.R
import com.galneto.cleaner.util.FeatureActivity

/** 防蹭网 */
class WifiFloorActivity : FeatureActivity(R.string.guard_net) {

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, WifiFloorActivity::class.java)
    }
}
