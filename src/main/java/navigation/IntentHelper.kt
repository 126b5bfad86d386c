/*
 * Builds an explicit intent for the repeat-clean page from the context held in AdSize.
 */
package navigation

import android.content.Intent
import appcontext.AdSize
import com.galneto.cleaner.business.clean.RepeatCleanActivity

object IntentHelper {

    /** 重复文件：由重复清理页处理 */
    @JvmStatic
    fun duplicateFilesIntent(): Intent = Intent(AdSize.context, RepeatCleanActivity::class.java)
}
