/*
 * Power-saving screen; createIntent builds its explicit intent from the Application context
 * ClearApplication stores in AdSize.
 */
package com.galneto.cleaner.business.battery.activity

import android.content.Intent
import appcontext.AdSize
import com.galneto.cleaner.R
import com.galneto.cleaner.util.FeatureActivity

/** 省电策略 */
class PowerSavingActivity : FeatureActivity(R.string.vip_function_power_save) {

    companion object {
        @JvmStatic
        fun createIntent(): Intent = Intent(AdSize.context, PowerSavingActivity::class.java)
    }
}
