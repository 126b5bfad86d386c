/*
 * Wraps SharedPreferences by file name and resolves the file through the context held in AdSize on
 * every call. Reads return the supplied default when the key is absent. Writes use apply, so they
 * update memory at once and reach disk asynchronously.
 */
package keyvaluestore;

import android.content.Context;
import android.content.SharedPreferences;

import appcontext.AdSize;

/** The app's persistent key-value store: one SharedPreferences file per store name (null = the default one). */
public final class KeyValueStore {
    private static final String DEFAULT_FILE = "default_kv";

    private KeyValueStore() {
    }

    private static SharedPreferences prefs(String file) {
        return AdSize.context.getSharedPreferences(file == null ? DEFAULT_FILE : file, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def, String file) {
        return prefs(file).getString(key, def);
    }

    public static void putString(String key, String value, String file) {
        prefs(file).edit().putString(key, value).apply();
    }

    public static long getLong(String key, long def, String file) {
        return prefs(file).getLong(key, def);
    }

    public static void putLong(String key, long value, String file) {
        prefs(file).edit().putLong(key, value).apply();
    }

    /**
     * put stores an int, so a key written here must be read back as an int; getLong on it throws
     * ClassCastException.
     */
    public static void put(String key, int value, String file) {
        prefs(file).edit().putInt(key, value).apply();
    }
}
