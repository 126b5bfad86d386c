/*
 * A feature screen titled with R.string.home_charge_maintain. The @JvmStatic createIntent gives
 * Java callers the explicit intent that opens it.
 */
package com.ludashi.newbattery.charge

import android.content.Context
import android.content.Intent
import com.galneto.cleaner.R
import com.galneto.cleaner.util.FeatureActivity

/** 充电保护 */
class ChargeProtectionActivity : FeatureActivity(R.string.home_charge_maintain) {

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, ChargeProtectionActivity::class.java)
    }
}
