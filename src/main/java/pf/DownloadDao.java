/*
 * Persists download records and their byte-range segments in two SQLite tables through one
 * SQLiteOpenHelper. The constructor opens the database at once, so the tables are created on the
 * constructing thread. findAll reads every download with one segment query per row. save writes a
 * download and its segments in one transaction, and each row replaces any row with the same key.
 */
package pf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import ma.DownloadConfig;
import qf.DownloadInfo;
import qf.ThreadInfo;

/**
 * Stores downloads in lx_info and their segments in lx_thread_info. Without a context the
 * database lives in memory only.
 */
public class DownloadDao extends SQLiteOpenHelper {
    public static final String[] COLUMNS = {"_id", "url", "path", "status", "totalLength", "createAt", "updatedAt"};
    /**
     * findThreads reads these by position, so indexes 0 to 4 must stay threadId, downloadInfoId,
     * start, end and finished.
     */
    public static final String[] THREAD_COLUMNS = {"threadId", "downloadInfoId", "start", "end", "finished"};
    public final SQLiteDatabase writableDb;
    public final SQLiteDatabase readableDb;

    public DownloadDao(Context context, DownloadConfig config) {
        // A null name gives an in-memory database that is lost when closed. At version 1,
        // onUpgrade never runs until this number rises.
        super(context, context == null ? null : config.dbName, null, 1);
        this.writableDb = getWritableDatabase();
        this.readableDb = getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE lx_info (_id TEXT PRIMARY KEY, url TEXT, path TEXT, status INTEGER, totalLength INTEGER, createAt INTEGER, updatedAt INTEGER)");
        // The composite key lets save replace a segment by download id and segment id, so segment
        // ids need only be unique within one download.
        db.execSQL("CREATE TABLE lx_thread_info (threadId INTEGER, downloadInfoId TEXT, start INTEGER, end INTEGER, finished INTEGER, PRIMARY KEY (downloadInfoId, threadId))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // Every stored download, oldest first, each with its segments.
    public List<DownloadInfo> findAll() {
        List<DownloadInfo> list = new ArrayList<>();
        // One extra query per download; try-with-resources closes both cursors even if reading
        // throws.
        try (Cursor cursor = readableDb.query("lx_info", COLUMNS, null, null, null, null, "createAt asc")) {
            while (cursor.moveToNext()) {
                DownloadInfo info = new DownloadInfo();
                fillFromCursor(cursor, info);
                info.threads = findThreads(info.id);
                list.add(info);
            }
        }
        return list;
    }

    public List<ThreadInfo> findThreads(String downloadInfoId) {
        List<ThreadInfo> list = new ArrayList<>();
        try (Cursor cursor = readableDb.query("lx_thread_info", THREAD_COLUMNS, "downloadInfoId=?", new String[]{downloadInfoId}, null, null, "threadId asc")) {
            while (cursor.moveToNext()) {
                ThreadInfo thread = new ThreadInfo();
                thread.id = cursor.getInt(0);
                thread.downloadInfoId = cursor.getString(1);
                thread.start = cursor.getLong(2);
                thread.end = cursor.getLong(3);
                thread.finished = cursor.getLong(4);
                list.add(thread);
            }
        }
        // An id with no rows yields null rather than an empty list. save treats null threads the
        // same way and writes no segments.
        return list.isEmpty() ? null : list;
    }

    // Fills the fields of one lx_info row read with COLUMNS; the segments are left as they are.
    public void fillFromCursor(Cursor cursor, DownloadInfo info) {
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so the
        // cursor must include all of COLUMNS.
        info.id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
        info.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
        info.path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
        info.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
        info.totalLength = cursor.getLong(cursor.getColumnIndexOrThrow("totalLength"));
        info.createAt = cursor.getLong(cursor.getColumnIndexOrThrow("createAt"));
        info.updatedAt = cursor.getLong(cursor.getColumnIndexOrThrow("updatedAt"));
    }

    // Inserts or replaces the download's row and the rows of its segments.
    public void save(DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("_id", info.id);
        values.put("url", info.url);
        values.put("path", info.path);
        values.put("status", info.status);
        values.put("totalLength", info.totalLength);
        values.put("createAt", info.createAt);
        values.put("updatedAt", info.updatedAt);
        // The download row and its segment rows commit together. If any insert throws,
        // endTransaction without setTransactionSuccessful rolls them all back.
        writableDb.beginTransaction();
        try {
            // REPLACE deletes any row with the same _id and inserts this one, so every column is
            // overwritten, while segment rows are left as they are.
            writableDb.insertWithOnConflict("lx_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            List<ThreadInfo> threads = info.threads;
            if (threads != null) {
                // Only listed segments are written, and stored segments missing from the list keep
                // their old rows.
                for (ThreadInfo thread : threads) {
                    saveThread(thread);
                }
            }
            writableDb.setTransactionSuccessful();
        } finally {
            writableDb.endTransaction();
        }
    }

    /**
     * Called alone it runs outside any transaction; inside save it joins save's transaction.
     */
    public void saveThread(ThreadInfo thread) {
        ContentValues values = new ContentValues();
        values.put("threadId", thread.id);
        values.put("downloadInfoId", thread.downloadInfoId);
        values.put("start", thread.start);
        values.put("end", thread.end);
        values.put("finished", thread.finished);
        writableDb.insertWithOnConflict("lx_thread_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
