/*
 * Enumerates the cleaning types, each holding the string resource BigCleanActivity shows as its
 * title.
 */
package com.galneto.cleaner.home.fragment

import androidx.annotation.StringRes
import com.galneto.cleaner.R

/** 专项清理的类型，决定清理页的标题 */
enum class BigCleanType(@StringRes val title: Int) {
    WX(R.string.home_wx_clean),
    QQ(R.string.home_qq_clean),
    PATTEN(R.string.super_big_clean),
    APK(R.string.system_fragment),
    POWER(R.string.one_key_power_saving),
}
