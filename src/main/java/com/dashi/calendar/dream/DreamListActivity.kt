/*
 * Feature screen built on the zhougong string resource, opened through the explicit intent
 * createIntent makes from the caller's context.
 */
package com.dashi.calendar.dream

import android.content.Context
import android.content.Intent
import com.galneto.cleaner.R
import com.galneto.cleaner.util.FeatureActivity

/** 周公解梦 */
class DreamListActivity : FeatureActivity(R.string.tools_lunar_zhougong) {

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, DreamListActivity::class.java)
    }
}
