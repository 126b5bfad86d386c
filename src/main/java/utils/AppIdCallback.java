/*
 * Parses a JSON answer and stores its data array, as JSON text, in private preferences under
 * share_appids, replacing any earlier list.
 */
package utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import logging.Logger;

/** Keeps the share app ids that getThirdShareAppids answers, for the share task (task.TaskRunnable "12"). */
public class AppIdCallback {
    public static final String PREFS = "mdtec_share";
    public static final String KEY_APPIDS = "share_appids";
    private final Context context;

    /**
     * The application context is kept, so the callback can outlive the caller that made it.
     */
    public AppIdCallback(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * An answer without a data array leaves the stored list as it was; a body that is not JSON is
     * only logged.
     */
    public void onResponse(String body) {
        try {
            JSONObject json = new JSONObject(body);
            JSONArray ids = json.optJSONArray("data");
            if (ids == null) {
                return;
            }
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_APPIDS, ids.toString()).apply();
        } catch (Exception e) {
            Logger.debug("AppIdCallback", "bad share appids answer: " + body);
        }
    }
}
