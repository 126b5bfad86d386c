/*
 * A FeatureActivity titled with R.string.net_detect; createIntent returns an explicit intent for
 * starting it.
 */
package com.galneto.cleaner.home.fragment

import android.content.Context
import android.content.Intent
import com.galneto.cleaner.R
import com.galneto.cleaner.util.FeatureActivity

/** 网络检测 */
class ChannelCongestionActivity : FeatureActivity(R.string.net_detect) {

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, ChannelCongestionActivity::class.java)
    }
}
