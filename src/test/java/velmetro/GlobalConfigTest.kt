/*
 * Checks that GlobalConfig.updateConfig saves the JSON it is given under a key-value store entry
 * and applies it. Applying it posts user data and starts a heartbeat thread, and the local_vip
 * flag is read back from the config. A new GlobalConfig instance is expected to load that saved
 * copy. tearDown clears the shared instance's config.
 */
package velmetro

import com.galneto.cleaner.data.user.UserManager
import keyvaluestore.KeyValueStore
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import app.newad.idleUntil
import vipcontrol.VipManager

@RunWith(RobolectricTestRunner::class)
class GlobalConfigTest {
    @After
    fun tearDown() {
        GlobalConfig.INSTANCE.config = null
    }

    @Test
    fun updateConfigPersistsAppliesAndIsRestored() {
        // A new GlobalConfig has no config before any update has been saved.
        assertNull(GlobalConfig().config)
        var posts = 0
        UserManager.Holder.instance.userLiveData.observeForever { posts++ }
        val json = JSONObject("""{"statist_heartbeat_switch":1,"local_vip":true,"wx_function_switch":0}""")

        // The update returns false here, and local_vip true still leaves isVip false. User data
        // should post at least twice, and a thread named heartbeat should start.
        assertFalse(GlobalConfig.INSTANCE.updateConfig(true, json))
        assertFalse(VipManager.instance.isVip)
        idleUntil { posts >= 2 }
        idleUntil { Thread.getAllStackTraces().keys.any { it.name == "heartbeat" } }
        assertEquals(json.toString(), KeyValueStore.getString("sp_configs_module_json", null, null))
        // A new instance reads wx_function_switch from the saved copy as 0, not the default 1.
        assertEquals(0, GlobalConfig().config!!.optInt("wx_function_switch", 1))

        // An empty update keeps the local VIP flag that the earlier config set.
        GlobalConfig.INSTANCE.updateConfig(false, JSONObject())
        assertTrue(GlobalConfig.INSTANCE.isLocalVip)
    }
}
