/*
 * Holds the JSON module stored under the key "localConfig": the constructor restores the last
 * saved copy from the key-value store, and updateConfig replaces and persists it after a
 * successful fetch. After each update the heartbeat is started if statist_heartbeat_switch is 1,
 * and the user LiveData is re-posted if local_vip is true. INSTANCE is created when the class is
 * first used, so the stored JSON is read at that moment.
 */
package velmetro;

import app.startup.ConfigFetcher;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.galneto.cleaner.data.user.UserBean;
import com.galneto.cleaner.data.user.UserManager;

import configbase.ConfigBase;
import heartbeat.HeartbeatManager;
import keyvaluestore.KeyValueStore;
import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class GlobalConfig extends ConfigBase {
    /**
     * Stays null until a stored or fetched JSON is accepted; readers such as isLocalVip and
     * AdHandler treat null as defaults.
     */
    public JSONObject config;
    public GlobalConfig() {
        // Unparseable saved text leaves config null; the exception is only printed.
        String saved = KeyValueStore.getString("sp_configs_module_json", null, null);
        if (!TextUtils.isEmpty(saved)) {
            try {
                this.config = new JSONObject(saved);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public final boolean updateConfig(boolean success, JSONObject json) {
        Logger.log("GlobalCommonConfig", "localConfig," + json);
        // A failed fetch or null json keeps the previous config and skips persistence.
        if (success && json != null) {
            this.config = json;
            // ConfigFetcher.refresh runs after config is replaced but before the JSON is saved.
            ConfigFetcher.refresh();
            KeyValueStore.putString("sp_configs_module_json", json.toString(), null);
            if (json.optInt("statist_heartbeat_switch", 0) == 1) {
                HeartbeatManager.Holder.instance.start();
            }
        }
        // The switch is checked again on the current config, so a previously stored config with
        // switch 1 starts the heartbeat even when this fetch failed.
        boolean heartbeatOn = false;
        if (this.config != null && this.config.optInt("statist_heartbeat_switch", 0) == 1) {
            heartbeatOn = true;
        }
        if (heartbeatOn) {
            HeartbeatManager.Holder.instance.start();
        }
        // Posting the current value again notifies LiveData observers without changing the user.
        if (isLocalVip()) {
            MutableLiveData<UserBean> mutableLiveData = UserManager.Holder.instance.userLiveData;
            mutableLiveData.postValue(mutableLiveData.getValue());
        }
        // Returns false on every path.
        return false;
    }
    @Override
    public final String getConfigKey() {
        return "localConfig";
    }
    public final boolean isLocalVip() {
        if (this.config == null) {
            return false;
        }
        return this.config.optBoolean("local_vip", false);
    }
    public static final GlobalConfig INSTANCE = new GlobalConfig();
}
