package com.zenbeno.bizaia_android.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import com.zenbeno.bizaia_android.gen.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * The app's database open helper. Unlike DaoMaster.DevOpenHelper it keeps the user's favourites,
 * offline records and read positions on a schema upgrade: it only adds the tables that are missing.
 */
public class MySQLiteOpenHelper extends DaoMaster.OpenHelper {

    public MySQLiteOpenHelper(Context context, String name, CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // With ifNotExists true, only missing tables are created. Existing tables keep their rows
        // and their current columns.
        DaoMaster.createAllTables(db, true);
    }
}
