/*
 * Defines the SQLite schema used by DelayTimeDao: the database is named after its one table,
 * switch_delay_time, at version 1. onCreate builds the table on first open with an autoincrement
 * id and a non-unique device_id column, and onUpgrade leaves existing data untouched.
 */
package com.melsatra.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDBOpenHelper extends SQLiteOpenHelper {
    public static MyDBOpenHelper helper = null;
    public static final String tableName = "switch_delay_time";

    public MyDBOpenHelper(Context context) {
        super(context, tableName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE switch_delay_time" +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "device_id VARCHAR(20), is_on INTEGER, init_time LONG, delay_minute INTEGER)");
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
