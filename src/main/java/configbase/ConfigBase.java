package configbase;

import org.json.JSONObject;

/**
 * One module of the app's remote config, known by its key.
 */
public abstract class ConfigBase {
    /** Applies a fetch result; success is false when the fetch failed. */
    public abstract boolean updateConfig(boolean success, JSONObject json);

    public abstract String getConfigKey();
}
