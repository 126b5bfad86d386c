package common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's configuration (page addresses, app id, user id, key, token, titles), kept in the
 * "mdtec_config" preferences where the host app or the server's answer puts it.
 */
public class AdGroupResult {
    public static final String PREFS = "mdtec_config";
    /** Base of the SDK's API; the mini-H5 page's default names the same one. */
    public static final String DEFAULT_API_HOST = "http://ad.adtask.example/api/";
    private final SharedPreferences prefs;

    private AdGroupResult(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static AdGroupResult getInstance(Context context) {
        return new AdGroupResult(context);
    }

    public String get(String key) {
        return prefs.getString(key, null);
    }

    public String getOrDefault(String key, String def) {
        return prefs.getString(key, def);
    }

    public String apiHost() {
        return getOrDefault("api_host", DEFAULT_API_HOST);
    }
}
