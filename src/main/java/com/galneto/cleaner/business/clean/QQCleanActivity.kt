/*
 * QQ cleaning screen whose createIntent uses the Application context that ClearApplication stores
 * in AdSize.
 */
package com.galneto.cleaner.business.clean

import android.content.Intent
import appcontext.AdSize
import com.galneto.cleaner.R
import com.galneto.cleaner.util.FeatureActivity

/** QQ清理 */
class QQCleanActivity : FeatureActivity(R.string.function_qq) {

    companion object {
        @JvmStatic
        fun createIntent(): Intent = Intent(AdSize.context, QQCleanActivity::class.java)
    }
}
