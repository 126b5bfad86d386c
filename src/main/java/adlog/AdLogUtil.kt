package adlog

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import logging.Logger

/** Ad-system log lines under the request's tag, and the mediation eCPM dumps. */
object AdLogUtil {
    @JvmStatic
    fun log(msg: String, tag: String) {
        Logger.debug(tag, msg)
    }

    @JvmStatic
    fun e(msg: String, tag: String) = log(msg, tag)

    /** The mediation's best eCPM at load. */
    @JvmStatic
    fun logEcpm(info: MediationAdEcpmInfo, tag: String) = log("load ecpm: ${describe(info)}", tag)

    /** The eCPM of the ad the mediation showed; null when it has none. */
    @JvmStatic
    fun logShowEcpm(info: MediationAdEcpmInfo?, tag: String) =
        log("show ecpm: ${if (info == null) "null" else describe(info)}", tag)

    private fun describe(info: MediationAdEcpmInfo) = "sdkName = ${info.sdkName}, ecpm = ${info.ecpm}"
}
