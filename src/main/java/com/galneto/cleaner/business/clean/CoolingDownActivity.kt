/*
 * Cooling screen with two intent builders: the no-argument one uses the Application context
 * ClearApplication keeps in AdSize, the other uses the caller's context.
 */
package com.galneto.cleaner.business.clean

import android.content.Context
import android.content.Intent
import appcontext.AdSize
import com.galneto.cleaner.R
import com.galneto.cleaner.util.FeatureActivity

/** 冷却降温（工具箱的电池降温也是它） */
class CoolingDownActivity : FeatureActivity(R.string.home_function_cooling) {

    companion object {
        @JvmStatic
        fun createIntent(): Intent = Intent(AdSize.context, CoolingDownActivity::class.java)

        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, CoolingDownActivity::class.java)
    }
}
