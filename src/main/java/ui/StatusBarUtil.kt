/*
 * Sets the status bar colour. The draw-system-bar-backgrounds flag is added first because
 * statusBarColor only takes effect with it.
 */
package ui

import android.app.Activity
import android.view.WindowManager
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object StatusBarUtil {

    /** Paints the status bar with a colour resource. */
    @JvmStatic
    fun setColor(activity: Activity, @ColorRes color: Int) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.statusBarColor = ContextCompat.getColor(activity, color)
    }
}
