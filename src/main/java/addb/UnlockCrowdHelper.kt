/*
 * Opens the ad layer's SQLite database, creating its frozen_id, income_record and recent_load
 * tables on first open, and hands out one shared helper together with the AdDao built on it.
 * getInstance replaces the held helper when AdSize.context is not the very object it was built
 * with, so callers fetch it each time instead of keeping one.
 */
package addb

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import appcontext.AdSize

/**
 * The ad layer's local database: frozen ids, daily income per sdk and recent loads.
 */
class UnlockCrowdHelper private constructor(val context: Context) :
    SQLiteOpenHelper(context, "ad_system.db", null, 1) {

    private val dao = AdDao(this)

    fun adDao(): AdDao = dao

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE frozen_id (ad_id TEXT NOT NULL, sdk INTEGER, ad_type TEXT, code INTEGER, expire_at INTEGER)")
        // The (sdk, day) key allows one income row per sdk per day.
        db.execSQL("CREATE TABLE income_record (sdk INTEGER, day TEXT, income INTEGER, count INTEGER, PRIMARY KEY (sdk, day))")
        db.execSQL("CREATE TABLE recent_load (id INTEGER PRIMARY KEY AUTOINCREMENT, sdk INTEGER, ad_type TEXT, ad_id TEXT, cpm INTEGER, status INTEGER, time INTEGER)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    companion object {
        private var instance: UnlockCrowdHelper? = null

        /** One helper per application context. */
        @JvmStatic
        @Synchronized
        fun getInstance(): UnlockCrowdHelper {
            val context = AdSize.context
            return instance?.takeIf { it.context === context } ?: UnlockCrowdHelper(context).also { instance = it }
        }
    }
}
