/*
 * Stand-in for OkGo 3.x (com.lzy.okgo, not served by any registry here), written from the app's calls:
 * the download records (Progress), kept in a small SQLite table in the context given to OkGo.init, so
 * they survive restarts of the app. Every read returns fresh Progress objects.
 */
package com.lzy.okgo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.util.ArrayList;
import java.util.List;

public class DownloadManager {
    private static final String DB_NAME = "okgo_download.db";
    private static final String TABLE = "download";
    private static final String[] COLUMNS = {"tag", "url", "folder", "fileName", "filePath", "fraction",
            "totalSize", "currentSize", "status", "date", "extra1"};

    private static final DownloadManager INSTANCE = new DownloadManager();

    private SQLiteOpenHelper helper;
    private Context helperContext;

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /** Every record, oldest first. */
    public synchronized List<Progress> getAll() {
        return query(null, null);
    }

    /** The records not finished yet (status != FINISH), oldest first. */
    public synchronized List<Progress> getDownloading() {
        return query("status<>?", new String[]{String.valueOf(Progress.FINISH)});
    }

    /** Inserts or overwrites the record of progress.tag. */
    public synchronized void replace(Progress p) {
        ContentValues v = new ContentValues();
        v.put("tag", p.tag);
        v.put("url", p.url);
        v.put("folder", p.folder);
        v.put("fileName", p.fileName);
        v.put("filePath", p.filePath);
        v.put("fraction", p.fraction);
        v.put("totalSize", p.totalSize);
        v.put("currentSize", p.currentSize);
        v.put("status", p.status);
        v.put("date", p.date);
        v.put("extra1", p.extra1);
        db().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void delete(String tag) {
        db().delete(TABLE, "tag=?", new String[]{tag});
    }

    private List<Progress> query(String selection, String[] args) {
        List<Progress> list = new ArrayList<>();
        Cursor c = db().query(TABLE, COLUMNS, selection, args, null, null, "date ASC, rowid ASC");
        try {
            while (c.moveToNext()) {
                Progress p = new Progress();
                p.tag = c.getString(0);
                p.url = c.getString(1);
                p.folder = c.getString(2);
                p.fileName = c.getString(3);
                p.filePath = c.getString(4);
                p.fraction = c.getFloat(5);
                p.totalSize = c.getLong(6);
                p.currentSize = c.getLong(7);
                p.status = c.getInt(8);
                p.date = c.getLong(9);
                p.extra1 = c.getString(10);
                list.add(p);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Opens the table in OkGo's context; a new context (a new Application) gets its own helper. */
    private SQLiteDatabase db() {
        Context context = OkGo.getInstance().getContext();
        if (context == null) {
            throw new IllegalStateException("call OkGo.getInstance().init(application) first");
        }
        if (helper == null || helperContext != context) {
            if (helper != null) {
                try {
                    helper.close();
                } catch (RuntimeException ignored) {
                    // the old database may already be gone
                }
            }
            helper = new Helper(context);
            helperContext = context;
        }
        return helper.getWritableDatabase();
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (tag TEXT PRIMARY KEY NOT NULL, url TEXT, folder TEXT,"
                    + " fileName TEXT, filePath TEXT, fraction REAL, totalSize INTEGER, currentSize INTEGER,"
                    + " status INTEGER, date INTEGER, extra1 TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
