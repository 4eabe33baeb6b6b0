/*
 * Keeps each user's paid-service and trial state per device in a pay_time table, and a per-device
 * sync flag in a pay_sync table; both schemas are handed to NVDataOpenHelper as NVTab entries when
 * the object is built. Callers get the shared instance through getInstanc, which builds it once
 * and replaces its context on every call. Each writer checks for a row with the same deviceid and
 * uid, updates it if found and inserts otherwise. Readers query by uid, or by uid and device, and
 * map rows through getNVServiceInfo. The data methods are synchronized on the instance and open
 * and close the database within each call.
 */
package com.melsatra.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.common.webapi.pojo.device.NVServiceInfo;
import com.melsatra.sqlite.NVDataOpenHelper;
import com.melsatra.sqlite.NVDbException;
import com.melsatra.sqlite.NVTab;

import java.util.ArrayList;
import java.util.List;

/**
 * content: db for app pay service information
 */
public class PayDataBase {

    private final String dbName = "nvapp3_pay.db";
    private final int version = 1;
    private Object lock = 1;
    private Context context;
    private NVDataOpenHelper dataOpenHelper;
    private final String payTab = "pay_time";
    /**
     * Column order matters: getNVServiceInfo reads by position (1 deviceid, 3 trialon, 4
     * trialtime, 5 serviceon, 6 servicetime, 7 devicename), so reordering or inserting columns
     * here shifts those reads.
     */
    private final String payColSql = "(cid INTEGER PRIMARY KEY,deviceid LONG,uid LONG,trialon INTEGER,trialtime INTEGER,serviceon INTEGER,servicetime INTEGER,devicename TEXT)";
    private final String syncTab = "pay_sync";
    /**
     * getSyncStatus reads sync as column 3; cid is never supplied on insert, so SQLite assigns it.
     */
    private final String syncColSql = "(cid INTEGER PRIMARY KEY,deviceid LONG,uid LONG,sync INTEGER)";

    /**
     * An inner, non-static class, so each instance needs an enclosing PayDataBase; it adds the
     * device id and name to the inherited service fields.
     */
    public class NVDeviceServiceInfo extends NVServiceInfo{
        public long deviceId;
        public String deviceName;
    }
    private boolean isUseSdcard = true;
    public PayDataBase() throws NVDbException {
        List<NVTab> tabList = new ArrayList<NVTab>();
        NVTab nvTable = new NVTab(payTab,payColSql,null);
        tabList.add(nvTable);
        NVTab nvSyncTable = new NVTab(syncTab,syncColSql,null);
        tabList.add(nvSyncTable);
        dataOpenHelper = new NVDataOpenHelper(dbName,version,tabList,context,isUseSdcard);
    }

    /**
     * Being static synchronized, concurrent first calls still build only one instance; later calls
     * reuse it and only swap in the given context.
     */
    public static synchronized PayDataBase getInstanc(Context contexts) throws NVDbException {
        if(instanc == null){
            instanc = new PayDataBase();
        }
        instanc.init(contexts);
        return instanc;
    }
    static PayDataBase instanc = null;

    public void init(Context contexts){
        this.context = contexts;
    }
    /**
     * Starts a new thread for each call and discards the boolean result; an NVDbException is
     * printed, not passed back. Because updateNVServiceInfo is synchronized, these writes run one
     * at a time, but their order across threads is not fixed.
     */
    public void ayncUpdateNVServiceInfo(final NVServiceInfo info,final long uid,final NVDeviceNode dve){
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    updateNVServiceInfo(info,uid,dve);
                } catch (NVDbException e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }
    /**
     * Returns true when an existing (deviceid, uid) row was updated, and false when a new row was
     * inserted or info is null; dve is read without a null check.
     */
    public synchronized boolean updateNVServiceInfo(NVServiceInfo info,long uid,NVDeviceNode dve) throws NVDbException {
        boolean bExsist = false;
        if(null == info){
            return false;
        }

        SQLiteDatabase db = dataOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("deviceid", dve.deviceID);
        values.put("uid",uid);
        values.put("trialon", info.trialOn?1:0);
        values.put("trialtime", info.trialExpire);
        values.put("serviceon", info.serviceOn?1:0);
        values.put("servicetime", info.serviceExpire);
        values.put("devicename",dve.deviceName);

        // The lookup reuses the open db, which isInfoExist leaves open for the update or insert
        // that follows.
        bExsist = isInfoExist(dve.deviceID,uid,db);
        if(bExsist){
            //There exists old data from db,so we need update the record
            db.update(payTab, values, "deviceid = ? and uid = ?", new String[]{String.valueOf(dve.deviceID),String.valueOf(uid)});
        }else{
            db.insert(payTab, null, values);
        }
        db.close();
        return bExsist;
    }
    /**
     * Same upsert pattern as updateNVServiceInfo, keyed on deviceid and uid, with the flag stored
     * as 1 or 0.
     */
    public synchronized void setPaySync(boolean sync,long uid,long deviceid) throws NVDbException {
        SQLiteDatabase db = dataOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("deviceid", deviceid);
        values.put("uid", uid);
        if(sync){
            values.put("sync",1);
        }else{
            values.put("sync",0);
        }
        Cursor cursor = db.query(syncTab, null, "deviceid = ? and uid = ?", new String[]{String.valueOf(deviceid), String.valueOf(uid)}, null, null, null);
        boolean bExsist = false;
        if(cursor.getCount()>0){
            bExsist=true;
        }
        cursor.close();
        if(bExsist){
            db.update(syncTab,values,"deviceid = ? and uid = ?",new String[]{String.valueOf(deviceid),String.valueOf(uid)});
        }else{
            db.insert(syncTab, null, values);
        }
        db.close();
    }
    /**
     * Returns an empty list when nothing matches; each row becomes a new NVDeviceServiceInfo built
     * by getNVServiceInfo.
     */
    public synchronized List<NVDeviceServiceInfo> getNVServiceInfoList(long uid,long deviceId) throws NVDbException {
        List<NVDeviceServiceInfo> infoList = new ArrayList<NVDeviceServiceInfo>();
        SQLiteDatabase db = dataOpenHelper.getWritableDatabase();
        Cursor cursor = db.query(payTab, null, "uid = ? and deviceid = ?", new String[]{String.valueOf(uid),String.valueOf(deviceId)}, null, null, null);
        while(cursor.moveToNext()){
            NVDeviceServiceInfo info = getNVServiceInfo(cursor);
            infoList.add(info);
        }
        cursor.close();
        db.close();
        return infoList;
    }
    public synchronized List<NVDeviceServiceInfo> getNVServiceInfoList(long uid) throws NVDbException {
        List<NVDeviceServiceInfo> infoList = new ArrayList<NVDeviceServiceInfo>();
        SQLiteDatabase db = dataOpenHelper.getWritableDatabase();
        Cursor cursor = db.query(payTab, null, "uid = ?", new String[]{String.valueOf(uid)}, null, null, null);
        while(cursor.moveToNext()){
            NVDeviceServiceInfo info = getNVServiceInfo(cursor);
            infoList.add(info);
        }
        cursor.close();
        db.close();
        return infoList;
    }
    /**
     * Returns false when no row matches; if several rows match, the loop leaves the value from the
     * last row, and only a stored 1 counts as synced.
     */
    public synchronized boolean getSyncStatus(long uid,long deviceId) throws NVDbException {
        List<NVDeviceServiceInfo> infoList = new ArrayList<NVDeviceServiceInfo>();
        SQLiteDatabase db = dataOpenHelper.getWritableDatabase();
        boolean isSync = false;
        Cursor cursor = db.query(syncTab, null, "uid = ? and deviceid = ?", new String[]{String.valueOf(uid),String.valueOf(deviceId)}, null, null, null);
        while(cursor.moveToNext()){
            if(cursor.getInt(3) == 1){
                isSync = true;
            }else{
                isSync = false;
            }
        }
        cursor.close();
        db.close();
        return isSync;
    }
    private NVDeviceServiceInfo getNVServiceInfo(Cursor cursor){
        NVDeviceServiceInfo info = new NVDeviceServiceInfo();
        info.deviceId = cursor.getLong(1);
        info.trialExpire = cursor.getInt(4);
        info.trialOn = cursor.getInt(3)==1?true:false;
        info.serviceOn = cursor.getInt(5)==1?true:false;
        info.serviceExpire = cursor.getInt(6);
        info.deviceName = cursor.getString(7);
        return info;
    }
    /**
     * Does not close db; the caller owns it and closes it after the write.
     */
    private boolean isInfoExist(long deviceid,long uid,SQLiteDatabase db) throws NVDbException {
        Cursor cursor = db.query(payTab, null, "deviceid = ? and uid = ?", new String[]{String.valueOf(deviceid), String.valueOf(uid)}, null, null, null);
        boolean bExsist = false;
        if(cursor.getCount()>0){
            bExsist=true;
        }
        cursor.close();
        return bExsist;
    }
}
