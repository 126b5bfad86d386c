/*
 * Defines the click actions behind home function cards, each of which starts one activity. The
 * singleton objects start it from the passed context, while the classes holding a Fragment start
 * it through that fragment. PowerSaveAction first runs a VIP check and opens its page only on a
 * direct pass, a free trial or a successful payment.
 */
package homefunction

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import appcontext.AdSize
import com.galneto.cleaner.business.battery.activity.PowerSavingActivity
import com.galneto.cleaner.business.clean.PhotoCleanActivity
import com.galneto.cleaner.business.clean.TrashCleanActivity
import com.galneto.cleaner.business.clean.VideoCleanActivity
import com.galneto.cleaner.business.speed.PhoneBoostActivity
import com.galneto.cleaner.business.virus.VirusKillActivity
import com.galneto.cleaner.home.fragment.BigCleanActivity
import com.galneto.cleaner.home.fragment.BigCleanType
import vipcontrol.VipManager

/** 首页功能卡片的点击动作 */
fun interface FunctionAction {
    fun onClick(context: Context)
}

/** 病毒查杀 */
object VirusKillAction : FunctionAction {
    override fun onClick(context: Context) {
        context.startActivity(VirusKillActivity.createIntent(context))
    }
}

/** 微信清理：与工具箱的微信专清是同一个页面 */
object WechatCleanAction : FunctionAction {
    override fun onClick(context: Context) {
        context.startActivity(BigCleanActivity.createIntent(context, BigCleanType.WX))
    }
}

/**
 * 省电策略：经 VIP 检查（与工具箱的省电同一个 key）后打开；放行后通知首页刷新锁定状态
 */
object PowerSaveAction : FunctionAction {
    override fun onClick(context: Context) {
        VipManager.checkVip(context, "power", true, object : VipManager.VipCheckCallback {
            // Direct pass, free trial and paid success all lead to the same open. A failed payment
            // only shows a toast, and a cancel does nothing.
            override fun onDirectPass() = open(context)

            override fun onFreeTrial() = open(context)

            override fun onPaySuccess() = open(context)

            override fun onPayFailed() {
                Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show()
            }

            override fun onCancel() {
            }
        })
    }

    private fun open(context: Context) {
        // The refresh broadcast goes out on the application-scoped local broadcast manager before
        // the page starts, so the home list can update its lock state. It has already been sent if
        // startActivity then throws.
        LocalBroadcastManager.getInstance(AdSize.application)
            .sendBroadcast(Intent("action_refresh_power_save_lock_status"))
        context.startActivity(PowerSavingActivity.createIntent())
    }
}

/** 手机加速 */
class BoostAction(private val fragment: Fragment) : FunctionAction {
    override fun onClick(context: Context) {
        // Starting through the fragment ties the launch to it, and the fragment must be attached
        // or startActivity throws.
        fragment.startActivity(PhoneBoostActivity.createIntent(context))
    }
}

/** 相册清理 */
class PhotoCleanAction(private val fragment: Fragment) : FunctionAction {
    override fun onClick(context: Context) {
        fragment.startActivity(PhotoCleanActivity.createIntent(context))
    }
}

/** 垃圾清理 */
class TrashCleanAction(private val fragment: Fragment) : FunctionAction {
    override fun onClick(context: Context) {
        fragment.startActivity(TrashCleanActivity.createIntent(context))
    }
}

/** 视频清理 */
class VideoCleanAction(private val fragment: Fragment) : FunctionAction {
    override fun onClick(context: Context) {
        fragment.startActivity(VideoCleanActivity.createIntent(context))
    }
}
