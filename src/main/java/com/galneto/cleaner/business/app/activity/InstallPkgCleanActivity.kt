/*
 * Install-package cleaning screen, opened by the explicit intent createIntent builds against
 * whatever context the caller passes.
 */
package com.galneto.cleaner.business.app.activity

import android.content.Context
import android.content.Intent
import com.galneto.cleaner.R
import com.galneto.cleaner.util.FeatureActivity

/** 安装包清理 */
class InstallPkgCleanActivity : FeatureActivity(R.string.home_install_package_clean) {

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, InstallPkgCleanActivity::class.java)
    }
}
