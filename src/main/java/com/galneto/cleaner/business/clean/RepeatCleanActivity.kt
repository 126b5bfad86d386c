/*
 * Duplicate-cleaning screen, opened by the explicit intent createIntent builds against whatever
 * context the caller passes.
 */
package com.galneto.cleaner.business.clean

import android.content.Context
import android.content.Intent
import com.galneto.cleaner.R
import com.galneto.cleaner.util.FeatureActivity

/** 重复清理 */
class RepeatCleanActivity : FeatureActivity(R.string.home_repeat_clean) {

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, RepeatCleanActivity::class.java)
    }
}
