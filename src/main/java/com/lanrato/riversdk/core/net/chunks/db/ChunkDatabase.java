/*
 * Stores download progress in two SQLite tables reached through a DBHelper: one row per chunk of a
 * url and one status row per file. A single lazily built instance is shared, and init must run
 * before the first getInstance, because getInstance builds the helper from the stored context.
 * Reads map cursor columns to ChunkInfo or FileStatus by position. Each write runs in its own
 * transaction. Chunk inserts and updates serialize on chunkLock, status writes on statusLock, and
 * deletes take neither lock. Write errors are printed and not rethrown, so callers get no sign
 * that a write was rolled back.
 */
package com.lanrato.riversdk.core.net.chunks.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lanrato.riversdk.core.net.chunks.model.ChunkInfo;
import com.lanrato.riversdk.core.net.chunks.model.FileStatus;

import java.util.ArrayList;
import java.util.List;

public class ChunkDatabase {

    /**
     * Volatile so that the unlocked first null check in getInstance sees a fully built object.
     */
    private static volatile ChunkDatabase instance;
    /**
     * Created once inside getInstance and shared by every method, so calling any query before
     * getInstance has run is not possible through the public API.
     */
    private static DBHelper dbHelper;
    /**
     * Holds the application context taken from whatever was passed to init; it stays null until
     * init is called.
     */
    private static Context context;

    /**
     * Zero-length arrays used only as monitors: chunkLock guards chunk-table inserts and updates,
     * statusLock guards status-table inserts and updates.
     */
    private static final byte[] chunkLock = new byte[0];
    private static final byte[] statusLock = new byte[0];

    private ChunkDatabase() {
    }

    /**
     * Only stores the context; it does not create the helper, and a null ctx throws
     * NullPointerException here.
     */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * Double-checked locking: the outer check skips the lock once built, the inner one stops two
     * racing threads from each creating a helper.
     */
    public static ChunkDatabase getInstance() {
        if (instance == null) {
            synchronized (ChunkDatabase.class) {
                if (instance == null) {
                    // The helper is set before the volatile instance, so a thread that sees the
                    // instance also sees the helper.
                    dbHelper = new DBHelper(context);
                    instance = new ChunkDatabase();
                }
            }
        }
        return instance;
    }

    /**
     * Closes the shared helper; the singleton itself stays in place.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * Returns every chunk row whose url matches exactly, or an empty list if there are none. The
     * select column order must match the ChunkInfo constructor's argument order.
     */
    public List<ChunkInfo> getChunksByUrl(String url) {
        List<ChunkInfo> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "select chunk_id, url, start_position, end_position, completed_size from "
                        + DBHelper.CHUNK_TABLE + " where url=?", new String[]{url});
        while (cursor.moveToNext()) {
            list.add(new ChunkInfo(cursor.getInt(0), cursor.getString(1), cursor.getLong(2),
                    cursor.getLong(3), cursor.getLong(4)));
        }
        cursor.close();
        return list;
    }

    /**
     * count(*) always yields exactly one row, so moveToFirst succeeds even when no chunk matches.
     * For example, 0 rows gives count 0 and true.
     */
    public boolean hasNoChunks(String url) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from " + DBHelper.CHUNK_TABLE + " where url=?", new String[]{url});
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count == 0;

    }

    /**
     * Reads every status row with no filter; the column order must match the FileStatus
     * constructor.
     */
    public List<FileStatus> getAllFileStatus() {
        List<FileStatus> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "select name, filePath, url, completedSize, fileSize, status from " +
                        DBHelper.FILE_STATUS_TABLE, null);
        while (cursor.moveToNext()) {
            FileStatus fileStatus = new FileStatus(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getLong(3), cursor.getLong(4), cursor.getInt(5));
            list.add(fileStatus);
        }
        cursor.close();
        return list;
    }

    /**
     * Takes only the first matching row because of the break, and returns null when no row has
     * this url.
     */
    public FileStatus getFileStatusByUrl(String url) {
        FileStatus fileStatus = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "select name, filePath, url, completedSize, fileSize, status from "
                        + DBHelper.FILE_STATUS_TABLE + " where url = ?", new String[]{url});
        while (cursor.moveToNext()) {
            fileStatus = new FileStatus(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getLong(3), cursor.getLong(4), cursor.getInt(5));
            break;
        }
        cursor.close();
        return fileStatus;
    }


    /**
     * 批量插入chunks
     */
    public void insertChunks(List<ChunkInfo> chunkInfos) {
        // The whole batch is one transaction, so an SQLException on any row rolls back every row
        // inserted before it. An empty list commits nothing.
        synchronized (chunkLock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();//开始事务
            try {
                for (ChunkInfo chunkInfo : chunkInfos) {
                    db.execSQL("insert into " + DBHelper.CHUNK_TABLE
                                    + "(chunk_id, start_position, end_position, completed_size, url) values (?, ?, ?, ?, ?)",
                            new Object[]{chunkInfo.getChunkId(), chunkInfo.getStartPosition(), chunkInfo.getEndPosition(),
                                    chunkInfo.getCompletedSize(), chunkInfo.getUrl()});
                }
                db.setTransactionSuccessful();//设置事务成功
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();//结束事务
            }
        }
    }

    /**
     * Removes every chunk row for the url but leaves the file's status row in place.
     */
    public void deleteChunksByUrl(String url) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();//开始事务
        try {
            db.delete(DBHelper.CHUNK_TABLE, " url = ?", new String[]{url});
            db.setTransactionSuccessful();//设置事务成功
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();//结束事务
        }
    }

    /**
     * Both deletes share one transaction: if either throws, neither table changes.
     */
    public void deleteAllByUrl(String url) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();//开始事务
        try {
            db.delete(DBHelper.CHUNK_TABLE, " url = ?", new String[]{url});
            db.delete(DBHelper.FILE_STATUS_TABLE, " url = ?", new String[]{url});
            db.setTransactionSuccessful();//设置事务成功
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();//结束事务
        }
    }

    /**
     * Removes only the row matching both url and chunk_id; no match deletes nothing and raises no
     * error.
     */
    public void deleteChunk(String url, int chunkId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();//开始事务
        try {
            db.execSQL("DELETE from " + DBHelper.CHUNK_TABLE + " where url = ? and chunk_id=?",
                    new Object[]{url, chunkId});
            db.setTransactionSuccessful();//设置事务成功
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();//结束事务
        }
    }

    /**
     * Same insert as insertChunks for a single row, under the same lock.
     */
    public void insertChunk(ChunkInfo chunkInfo) {
        synchronized (chunkLock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();//开始事务
            try {
                db.execSQL("insert into " + DBHelper.CHUNK_TABLE
                                + "(chunk_id, start_position, end_position, completed_size, url) values (?, ?, ?, ?, ?)",
                        new Object[]{chunkInfo.getChunkId(), chunkInfo.getStartPosition(), chunkInfo.getEndPosition(),
                                chunkInfo.getCompletedSize(), chunkInfo.getUrl()});
                db.setTransactionSuccessful();//设置事务成功
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();//结束事务
            }
        }
    }

    /**
     * The column list order and the bind array order must stay in step.
     */
    public void insertFileStatus(FileStatus fileStatus) {
        synchronized (statusLock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();//开始事务
            try {
                db.execSQL("insert into " + DBHelper.FILE_STATUS_TABLE + " (name, filePath, url, completedSize, fileSize, status) values(?, ?, ?, ?, ?, ?)",
                        new Object[]{fileStatus.getName(), fileStatus.getFilePath(), fileStatus.getUrl(), fileStatus.getCompletedSize(),
                                fileStatus.getFileSize(), fileStatus.getStatus()});
                db.setTransactionSuccessful();//设置事务成功
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();//结束事务
            }
        }
    }

    /**
     * Writes size as the new absolute completed_size, not as an increment. A chunk whose id and
     * url match no row is left untouched without error.
     */
    public void updateChunkSize(String url, int chunkId, long size) {
        synchronized (chunkLock) {
            String sql = "update " + DBHelper.CHUNK_TABLE + " set completed_size  = ? where chunk_id =? and url=?";
            Object bindArgs[] = {size, chunkId, url};
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();//开始事务
            try {
                db.execSQL(sql, bindArgs);
                db.setTransactionSuccessful();//设置事务成功
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();//结束事务
            }
        }
    }


    /**
     * Changes every status row with this url; the stored sizes are untouched.
     */
    public void updateStatus(String url, int status) {
        synchronized (statusLock) {
            String sql = "update " + DBHelper.FILE_STATUS_TABLE + " set status = ? where url = ?";
            Object bindArgs[] = {status, url};
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();//开始事务
            try {
                db.execSQL(sql, bindArgs);
                db.setTransactionSuccessful();//设置事务成功
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();//结束事务
            }
        }
    }

    /**
     * Sets the completed size and the status in one statement, so the two never disagree on disk.
     */
    public void updateSizeAndStatus(String url, long completedSize, int status) {
        synchronized (statusLock) {
            String sql = "update " + DBHelper.FILE_STATUS_TABLE + " set completedSize = ?, status = ? where url = ?";
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();//开始事务
            try {
                db.execSQL(sql, new Object[]{completedSize, status, url});
                db.setTransactionSuccessful();//设置事务成功
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();//结束事务
            }
        }
    }
}
