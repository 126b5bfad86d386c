/*
 * Notification-cleaning screen; its intent is built from the Application context ClearApplication
 * stores in AdSize, not a caller's context.
 */
package com.galneto.cleaner.business.activity

import android.content.Intent
import appcontext.AdSize
import com.galneto.cleaner.R
import com.galneto.cleaner.util.FeatureActivity

/** 通知清理 */
class MessageBoxOpenActivity : FeatureActivity(R.string.home_notification_clean) {

    companion object {
        @JvmStatic
        fun createIntent(): Intent = Intent(AdSize.context, MessageBoxOpenActivity::class.java)
    }
}
