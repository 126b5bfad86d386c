/*
 * Feature screen built on the jiri string resource, opened through the explicit intent
 * createIntent makes from the caller's context.
 */
package com.dashi.calendar.huangli.select

import android.content.Context
import android.content.Intent
import com.galneto.cleaner.R
import com.galneto.cleaner.util.FeatureActivity

/** 黄历吉日 */
class YijiSelectActivity : FeatureActivity(R.string.tools_lunar_jiri) {

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, YijiSelectActivity::class.java)
    }
}
