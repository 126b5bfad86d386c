/*
 * Virus-scan screen, opened by the explicit intent createIntent builds against whatever context
 * the caller passes.
 */
package com.galneto.cleaner.business.virus

import android.content.Context
import android.content.Intent
import com.galneto.cleaner.R
import com.galneto.cleaner.util.FeatureActivity

/** 病毒查杀 */
class VirusKillActivity : FeatureActivity(R.string.home_function_virus_kill) {

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, VirusKillActivity::class.java)
    }
}
