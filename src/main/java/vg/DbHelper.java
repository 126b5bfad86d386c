package vg;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database of package infos read from APK files, one row per file in table simplifiedapp.
 */
public class DbHelper extends SQLiteOpenHelper {
    public static final String[] COLUMNS = {"_id", "apk_path", "last_updated", "pkginfo"};

    public DbHelper(Context context) {
        super(context, "simplifiedapp.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE simplifiedapp (_id INTEGER PRIMARY KEY AUTOINCREMENT, apk_path TEXT, last_updated TEXT, pkginfo TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
