/*
 * Keeps the ad layer's SQLite records: frozen ids with an expiry time, each sdk's income per day,
 * and a log of recent loads with their status. Every call suspends and runs its block on
 * Dispatchers.IO through read. Queries that return rows map each cursor row through rows, which
 * closes the cursor. The recent_load counts and lists share count and recent, which take a WHERE
 * clause plus its arguments in the order the clause names them.
 */
package addb

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Queries of the ad layer's database. Every value goes in as a parameter.
 */
class AdDao(private val helper: SQLiteOpenHelper) {

    /**
     * The block runs on Dispatchers.IO whatever the caller's dispatcher, and it gets the helper's
     * writable database for reads and writes alike.
     */
    private suspend fun <T> read(block: (SQLiteDatabase) -> T): T = withContext(Dispatchers.IO) {
        block(helper.writableDatabase)
    }

    suspend fun removeExpiredSuspendabilities() = read {
        // Deletes every frozen id whose expiry, in epoch milliseconds, is at or before now, so an
        // id expiring exactly now goes too.
        it.delete("frozen_id", "expire_at <= ?", arrayOf(System.currentTimeMillis().toString()))
        Unit
    }

    suspend fun queryFrozenIds(): List<FrozenId> = read { db ->
        db.rawQuery("SELECT ad_id, sdk, ad_type, code, expire_at FROM frozen_id", null).rows {
            // Columns are read by position, in the order of the SELECT.
            FrozenId(it.getString(0), it.getInt(1), it.getString(2), it.getInt(3), it.getLong(4))
        }
    }

    /**
     * expire_at is stored as given; reloadAfter passes the current time plus its delay.
     */
    suspend fun freeze(frozenId: FrozenId) = read {
        it.insert("frozen_id", null, ContentValues().apply {
            put("ad_id", frozenId.adId)
            put("sdk", frozenId.sdk)
            put("ad_type", frozenId.adType)
            put("code", frozenId.code)
            put("expire_at", frozenId.expireAt)
        })
        Unit
    }

    /** Today's income per sdk. */
    suspend fun queryIncomeRecords(): List<IncomeRecord> = read { db ->
        db.rawQuery("SELECT sdk, day, income, count FROM income_record WHERE day = ?", arrayOf(today())).rows {
            IncomeRecord(it.getInt(0), it.getString(1), it.getLong(2), it.getInt(3))
        }
    }

    /** Adds one shown ad of the sdk at the cpm to today's income. */
    suspend fun addIncome(sdk: Int, cpm: Int) = read {
        val args = arrayOf(sdk.toString(), today())
        // Seeds a zero row for the sdk and day so the UPDATE has a row to add to. OR IGNORE skips
        // the insert on a constraint conflict instead of failing. For example, shows at cpm 30 and
        // 50 leave income 80 and count 2.
        it.execSQL("INSERT OR IGNORE INTO income_record (sdk, day, income, count) VALUES (?, ?, 0, 0)", args)
        it.execSQL("UPDATE income_record SET income = income + ?, count = count + 1 WHERE sdk = ? AND day = ?",
            arrayOf(cpm.toString(), sdk.toString(), today()))
    }

    /**
     * status and time are stored as given, and the recent lists below sort on time.
     */
    suspend fun addRecent(recentLoad: RecentLoad) = read {
        it.insert("recent_load", null, ContentValues().apply {
            put("sdk", recentLoad.sdk)
            put("ad_type", recentLoad.adType)
            put("ad_id", recentLoad.adId)
            put("cpm", recentLoad.cpm)
            put("status", recentLoad.status)
            put("time", recentLoad.time)
        })
        Unit
    }

    suspend fun countRecent(sdk: Int, type: String, status: Int): Int =
        count("sdk = ? AND ad_type = ? AND status = ?", sdk.toString(), type, status.toString())

    suspend fun queryRecent(sdk: Int, type: String, limit: Int, status: Int): List<RecentLoad> =
        recent("sdk = ? AND ad_type = ? AND status = ?", limit, sdk.toString(), type, status.toString())

    suspend fun countRecentByType(type: String, status: Int): Int =
        count("ad_type = ? AND status = ?", type, status.toString())

    suspend fun queryRecentByType(type: String, limit: Int, status: Int): List<RecentLoad> =
        recent("ad_type = ? AND status = ?", limit, type, status.toString())

    /**
     * Arguments go sdk, then status, then the types, matching the order of the placeholders. For
     * example, marks(2) gives "?,?" for two types.
     */
    suspend fun countRecentByTypes(sdk: Int, vararg types: String, status: Int): Int =
        count("sdk = ? AND status = ? AND ad_type IN (${marks(types.size)})", sdk.toString(), status.toString(), *types)

    /** Loaded ads only (status 0), like the count it follows. */
    suspend fun queryRecentByTypes(sdk: Int, limit: Int, vararg types: String): List<RecentLoad> =
        recent("sdk = ? AND status = 0 AND ad_type IN (${marks(types.size)})", limit, sdk.toString(), *types)

    suspend fun countRecentOfTypes(status: Int, vararg types: String): Int =
        count("status = ? AND ad_type IN (${marks(types.size)})", status.toString(), *types)

    /** Loaded ads only (status 0), like the count it follows. */
    suspend fun queryRecentOfTypes(limit: Int, vararg types: String): List<RecentLoad> =
        recent("status = 0 AND ad_type IN (${marks(types.size)})", limit, *types)

    /**
     * COUNT(*) returns one row; the 0 fallback covers a cursor with none.
     */
    private suspend fun count(where: String, vararg args: String): Int = read { db ->
        db.rawQuery("SELECT COUNT(*) FROM recent_load WHERE $where", args).use { c -> if (c.moveToFirst()) c.getInt(0) else 0 }
    }

    /**
     * Results come newest first, and ties on time are broken by the higher id. The limit is
     * appended as the last argument because LIMIT ? follows the WHERE placeholders. For example,
     * queryRecent(4, "splash", 3, 0) binds "4", "splash", "0", "3".
     */
    private suspend fun recent(where: String, limit: Int, vararg args: String): List<RecentLoad> = read { db ->
        db.rawQuery(
            "SELECT sdk, ad_type, ad_id, cpm, status, time FROM recent_load WHERE $where ORDER BY time DESC, id DESC LIMIT ?",
            arrayOf(*args, limit.toString())
        ).rows { RecentLoad(it.getInt(0), it.getString(1), it.getString(2), it.getInt(3), it.getInt(4), it.getLong(5)) }
    }

    private fun marks(n: Int) = List(n) { "?" }.joinToString(",")

    private fun <T> Cursor.rows(map: (Cursor) -> T): List<T> = use { c ->
        val list = ArrayList<T>()
        // A fresh cursor starts before the first row, so moveToNext reads every row from the
        // first. An empty result gives an empty list.
        while (c.moveToNext()) list.add(map(c))
        list
    }

    /**
     * Formats the current date as an eight-digit year, month, day string in the device's default
     * time zone. Locale.US keeps the digits ASCII.
     */
    private fun today() = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
}
