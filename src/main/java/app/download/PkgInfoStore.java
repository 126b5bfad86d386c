/*
 * Works in one of two modes chosen by the constructor. With a Context, holder is a DbHelper and
 * handle a lazily opened SQLiteDatabase that caches a package-info string per APK path and
 * modification time. Without one, handle is a list of key=value strings and holder a JSONObject,
 * both filled by addParam. Each method casts the two fields to the types of its own mode.
 */
package app.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vg.DbHelper;

public final class PkgInfoStore {
    public Object handle;
    public Object holder;

    public PkgInfoStore(Context context) {
        this.handle = null;
        SQLiteOpenHelper helper = (DbHelper) this.holder;
        if (helper == null) {
            this.holder = new DbHelper(context);
        } else {
            helper.close();
            this.holder = new DbHelper(context);
        }
    }

    public PkgInfoStore() {
        this.handle = new ArrayList<String>();
        this.holder = new JSONObject();
    }

    public final String getPkgInfo(String apkPath) {
        // The modification time is part of the lookup key, so a replaced or changed APK misses the
        // cache. A missing file gives 0.
        String lastUpdated = Long.toString(new File(apkPath).lastModified());
        Cursor cursor = null;
        try {
            if (this.handle == null) {
                // The database opens on the first lookup. createDeleteTrigger uses handle
                // directly, so it needs an earlier getPkgInfo call.
                this.handle = ((DbHelper) this.holder).getWritableDatabase();
            }
            cursor = ((SQLiteDatabase) this.handle).query("simplifiedapp", DbHelper.COLUMNS, "apk_path = ? AND last_updated = ?", new String[]{apkPath, lastUpdated}, null, null, null);
            if (cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndex("pkginfo"));
            }
            // No matching row and any failure both return null, so callers cannot tell them apart.
            return null;
        } catch (Exception e) {
            Log.e("TL", "getPkgInfoFromDB Exception: " + e.getMessage());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // Keeps the table at no more than 1000 rows by dropping the oldest ones after each insert.
    public final void createDeleteTrigger() {
        ((SQLiteDatabase) this.handle).execSQL("DROP TRIGGER if exists delete_app_info");
        ((SQLiteDatabase) this.handle).execSQL(String.format("CREATE TRIGGER if not exists delete_app_info AFTER INSERT ON simplifiedapp WHEN (select count(*) from simplifiedapp) > %1$s BEGIN DELETE FROM simplifiedapp WHERE simplifiedapp._id IN  (SELECT simplifiedapp._id FROM simplifiedapp ORDER BY simplifiedapp._id limit (select count(*) -%1$s from simplifiedapp )); END", String.valueOf(1000L)));
    }

    /**
     * Skips null or empty values. Otherwise it appends key=value to the list and puts the pair
     * into the JSON object, where a repeated key replaces the earlier value while the list keeps
     * both entries. Returns this for chaining.
     */
    @SuppressWarnings("unchecked")
    public final PkgInfoStore addParam(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return this;
        }
        ((List<String>) this.handle).add(key + "=" + value);
        try {
            ((JSONObject) this.holder).put(key, value);
        } catch (JSONException e) {
        }
        return this;
    }
}
