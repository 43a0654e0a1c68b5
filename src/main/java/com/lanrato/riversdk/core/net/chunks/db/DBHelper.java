/*
 * Opens the chunk store database and builds its two tables on first use. SQLiteOpenHelper calls
 * onCreate when the file is new and onUpgrade when DB_VERSION rises.
 */
package com.lanrato.riversdk.core.net.chunks.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The chunk store's schema: the byte ranges of each download, keyed by url and chunk id, and the
 * status of each file, keyed by url.
 */
public class DBHelper extends SQLiteOpenHelper {

    public static final String CHUNK_TABLE = "chunk_info";
    public static final String FILE_STATUS_TABLE = "file_status";
    private static final String DB_NAME = "riversdk_chunks.db";
    /**
     * Raising this runs onUpgrade, which drops both tables and loses every saved range and status.
     */
    private static final int DB_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is one row per (url, chunk_id) pair, and a second row with the same pair violates
        // the key.
        db.execSQL("create table " + CHUNK_TABLE + " (chunk_id integer, url text, start_position integer,"
                + " end_position integer, completed_size integer, primary key (url, chunk_id))");
        // url is the key, so each URL has a single status row.
        db.execSQL("create table " + FILE_STATUS_TABLE + " (name text, filePath text, url text primary key,"
                + " completedSize integer, fileSize integer, status integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists " + CHUNK_TABLE);
        db.execSQL("drop table if exists " + FILE_STATUS_TABLE);
        onCreate(db);
    }
}
