/*
 * Phone-boost screen, opened by the explicit intent createIntent builds against whatever context
 * the caller passes.
 */
package com.galneto.cleaner.business.speed

import android.content.Context
import android.content.Intent
import com.galneto.cleaner.R
import com.galneto.cleaner.util.FeatureActivity

/** 手机加速 */
class PhoneBoostActivity : FeatureActivity(R.string.function_boost_phone) {

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, PhoneBoostActivity::class.java)
    }
}
