/*
 * Opens or creates a database file under NVAppConfig.ROOT, and throws when external storage is
 * required but not mounted. When the stored version differs, it runs each table's create SQL and
 * its extra SQL, then records the new version.
 */
package com.melsatra.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.melsatra.application.NVAppConfig;

import java.io.File;
import java.util.List;

/**
 * 打开 (没有则创建) 存储卡上 NVAppConfig.ROOT 下的数据库文件, 建好 tabs 中的表.
 * 不用 Context (调用者传入的是 null); 每次 getWritableDatabase 重新打开, 调用者用完即 close.
 */
public class NVDataOpenHelper {
	private String dbName;
	private int version;
	private List<NVTab> tabs;
	private boolean useSdcard;

	public NVDataOpenHelper(String dbName, int version, List<NVTab> tabs, Context context, boolean useSdcard)
			throws NVDbException {
		this.dbName = dbName;
		this.version = version;
		this.tabs = tabs;
		this.useSdcard = useSdcard;
		checkSdcard();
	}

	private void checkSdcard() throws NVDbException {
		if (useSdcard && !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			throw new NVDbException(NVDbException.TYPE_SD_CARD_NOT_AVAILABLE);
		}
	}

	public SQLiteDatabase getWritableDatabase() throws NVDbException {
		// Checked again on every open, because storage can be unmounted after construction.
		checkSdcard();
		File file = new File(NVAppConfig.ROOT, dbName);
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		// Tables use CREATE TABLE IF NOT EXISTS, so existing tables and data survive a version
		// change; the extra SQL runs again each time.
		if (db.getVersion() != version) {
			for (NVTab tab : tabs) {
				db.execSQL(tab.getCreateSql());
				if (tab.getExtSql() != null) {
					db.execSQL(tab.getExtSql());
				}
			}
			db.setVersion(version);
		}
		return db;
	}
}
