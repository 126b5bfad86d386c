/*
 * Stores each map entry as a string in the named private SharedPreferences file, replacing
 * same-named keys, then applies every edit together without waiting for the disk write.
 */
package app.erase;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public final class PrefsWriter {
    public static void write(Context context, String name, HashMap<String, String> values) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }
}
