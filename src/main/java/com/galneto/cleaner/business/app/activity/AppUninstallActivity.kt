package com.galneto.cleaner.business.app.activity

import com.galneto.cleaner.R
import com.galneto.cleaner.util.FeatureActivity

/** 卸载应用 */
class AppUninstallActivity : FeatureActivity(R.string.home_uninstall_app)
