/*
 * Lists the storage read and write permissions. hasAllPermissions is true only when every one is
 * granted to the context held in AdSize.
 */
package permission

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import appcontext.AdSize

/** 清理功能需要的运行时权限 */
object PermissionChecker {

    @JvmField
    val PERMISSIONS = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
    )

    @JvmStatic
    fun hasAllPermissions(): Boolean = PERMISSIONS.all {
        ContextCompat.checkSelfPermission(AdSize.context, it) == PackageManager.PERMISSION_GRANTED
    }
}
