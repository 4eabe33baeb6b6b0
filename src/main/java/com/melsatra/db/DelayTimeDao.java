/*
 * Persists one delay-timer setting per device in the switch_delay_time table, opened through
 * MyDBOpenHelper. Each instance is bound to the device ID passed to its constructor: createItem
 * replaces that device's rows, deleteIDHistory removes them, and retrieveUnit reads the first
 * matching row into a DelayUnit. Every method opens a writable database and closes it before
 * returning, so no connection is held between calls.
 */
package com.melsatra.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DelayTimeDao {
    private MyDBOpenHelper helper = null;
    private final String TAG = DelayTimeDao.class.getSimpleName();
    private String tableName = "switch_delay_time";
    private String deviceID;

    public DelayTimeDao(Context ctx, String deviceID){
        this.helper = new MyDBOpenHelper(ctx);
        this.deviceID = deviceID;
    }

    public void createItem(DelayUnit item){
        SQLiteDatabase db = helper.getWritableDatabase();
        // Clears the rows for this DAO's device ID; the insert below writes item.deviceID, so the
        // two steps act as a replace only when those IDs are equal.
        String sql = "delete from " + tableName + " where device_id = ?";
        try {
            db.execSQL(sql, new Object[]{this.deviceID});
        } catch (SQLException e){
            e.printStackTrace();
        }
        try {
            ContentValues values = new ContentValues();
            values.put("device_id", item.deviceID);
            values.put("init_time", item.initTime);
            values.put("delay_minute", item.delayMinute);
            // SQLite has no boolean type, so the flag is stored as 1 or 0; retrieveUnit treats any
            // nonzero value as true.
            values.put("is_on", item.isOn ? 1 : 0);

            db.insert(tableName,null, values);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    public void deleteIDHistory(){
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "delete from " + tableName + " where device_id = ?";
        try {
            db.execSQL(sql, new Object[]{this.deviceID});
        }catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Returns null when no row matches; if several rows match, only the first row the cursor
     * returns is read.
     */
    public DelayUnit retrieveUnit() {
        DelayUnit item = null;
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            String sql = "select * from " + tableName + " where device_id = ?";
            Cursor cursor = db.rawQuery(sql, new String[]{this.deviceID});
            Log.i(TAG, "retrieve cursor row: " + cursor.getCount());
            if (cursor.moveToFirst()) {
                item = new DelayUnit();
                item.deviceID = cursor.getString(cursor.getColumnIndex("device_id"));
                item.delayMinute = cursor.getInt(cursor.getColumnIndex("delay_minute"));
                item.initTime = cursor.getLong(cursor.getColumnIndex("init_time"));
                int isOn = cursor.getInt(cursor.getColumnIndex("is_on"));
                item.isOn = isOn != 0;
            }
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return item;
    }
}
