/*
 * A FeatureActivity titled by the BigCleanType that createIntent stores by name in its intent.
 */
package com.galneto.cleaner.home.fragment

import android.content.Context
import android.content.Intent
import com.galneto.cleaner.util.FeatureActivity

/** 专项清理页，按 BigCleanType 区分 */
class BigCleanActivity : FeatureActivity(BigCleanType.WX.title) {

    /**
     * Re-read on each access; no extra means WX, and a name outside the enum makes valueOf throw
     * IllegalArgumentException.
     */
    val type: BigCleanType
        get() = BigCleanType.valueOf(intent.getStringExtra(EXTRA_TYPE) ?: BigCleanType.WX.name)

    override fun screenTitle(): CharSequence = getString(type.title)

    companion object {
        private const val EXTRA_TYPE = "type"

        @JvmStatic
        fun createIntent(context: Context, type: BigCleanType): Intent =
            Intent(context, BigCleanActivity::class.java).putExtra(EXTRA_TYPE, type.name)
    }
}
