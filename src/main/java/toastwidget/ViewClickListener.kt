/*
 * Click listener bound to one fragment and one action type. Only TYPE_PERMISSION acts: it asks for
 * the checker's permissions, using that type as the request code.
 */
package toastwidget

import android.view.View
import androidx.fragment.app.Fragment
import permission.PermissionChecker

/**
 * 按类型分发的点击事件
 */
class ViewClickListener(private val fragment: Fragment, private val type: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            // 权限警告：申请缺少的权限，回到页面时 onResume 重新检查
            TYPE_PERMISSION -> fragment.requestPermissions(PermissionChecker.PERMISSIONS, TYPE_PERMISSION)
        }
    }

    companion object {
        const val TYPE_PERMISSION = 6
    }
}
