/*
 * List screen whose title string is picked from the int type extra that createIntent puts on the
 * launching intent.
 */
package com.dashi.calendar.calendar

import android.content.Context
import android.content.Intent
import com.galneto.cleaner.R
import com.galneto.cleaner.util.FeatureActivity

/** 节日（type 0）和节气（type 1）列表 */
class FestivalListActivity : FeatureActivity(R.string.tools_lunar_jieri) {

    /**
     * Any type but 1, including a missing extra read as 0, shows the jieri title.
     */
    override fun screenTitle(): CharSequence = getString(
        if (intent.getIntExtra(EXTRA_TYPE, 0) == 1) R.string.tools_lunar_jieqi else R.string.tools_lunar_jieri
    )

    companion object {
        private const val EXTRA_TYPE = "type"

        // The type goes under EXTRA_TYPE, the same key screenTitle reads back.
        @JvmStatic
        fun createIntent(context: Context, type: Int): Intent =
            Intent(context, FestivalListActivity::class.java).putExtra(EXTRA_TYPE, type)
    }
}
