/*
 * Keeps per-user media records in the "collect" table of nvapp1.db through NVDataOpenHelper,
 * behind a lazily created shared instance. Each row is identified by mid and uid, with status 1
 * for listed and -1 for marked for deletion, and iscollect 1 or -1 for favourite. updateNMediaFile
 * inserts or updates a row, and the two list queries return pages ordered by mid, newest first.
 * Each query or write method is synchronized and opens the writable database and closes it before
 * returning.
 */
package com.melsatra.fragment.medialibrary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melsatra.sqlite.NVDataOpenHelper;
import com.melsatra.sqlite.NVDbException;
import com.melsatra.sqlite.NVTab;

import java.util.ArrayList;
import java.util.List;

public class MediaDataBase {
	private final String dbName = "nvapp1.db";
	private final int version = 1;
	private final String mediaTab = "collect";

	private final String mediaColSql = "(cid INTEGER PRIMARY KEY,mid LONG,uid LONG,path TEXT,status INTEGER,iscollect INTEGER,type INTEGER)";

	static MediaDataBase instanc;
	private Object lock = 1;
	private boolean isUseSdcard = true;

	private NVDataOpenHelper dataOpenHelper;
	private Context context;

	public MediaDataBase() throws NVDbException {
		List<NVTab> tabs = new ArrayList<NVTab>();
		tabs.add(new NVTab(mediaTab, mediaColSql, null));

		dataOpenHelper = new NVDataOpenHelper(dbName, version, tabs, context,
				isUseSdcard);

	}

	/**
	 * The instance is created only once, but every call rebinds it to the context passed in.
	 */
	public static synchronized MediaDataBase getInstanc(Context context) throws NVDbException {
		if (instanc == null) {
			instanc = new MediaDataBase();

		}
		instanc.init(context);
		return instanc;
	}

	public void init(Context context) {
		this.context = context;
	}

	/**
	 * Returns true when a row with this mid and uid already existed and was updated, and false
	 * when a new row was inserted.
	 */
	public synchronized boolean updateNMediaFile(NMediaFile file, Long uid) throws NVDbException {
		SQLiteDatabase db = dataOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("mid", file.getMid());
		values.put("path", file.getPath());
		// A file marked for deletion is saved with status -1, so the list queries, which ask for
		// status 1, leave it out.
		values.put("status", file.getNeedDel() ? -1 : 1);
		values.put("iscollect", file.isCollect() ? 1 : -1);
		values.put("type", file.getMediaType());
		boolean bExists = isNMediaFileExist(file, uid, db);
		if (bExists) {
			db.update(mediaTab, values, "mid = ? and uid = ?", new String[]{String.valueOf(file.getMid()), String.valueOf(uid)});
		} else {
			db.insert(mediaTab, null, values);
		}
		db.close();
		return bExists;
	}

	public synchronized boolean deleteNMediaList(List<NMediaFile> fList, long uid)
			throws NVDbException {
		boolean isDel = false;
		SQLiteDatabase db = dataOpenHelper.getWritableDatabase();
		for (NMediaFile f : fList) {
			// Deletes every row matching the uid and each file's mid, one statement per file.
			db.delete(mediaTab, "uid = ? and mid = ?", new String[]{String.valueOf(uid), String.valueOf(f.getMid())});
		}
		db.close();
		return isDel;
	}

	public synchronized List<NMediaFile> getCollectList(Long uid, int count, int page)
			throws NVDbException {
		List<NMediaFile> list = new ArrayList<NMediaFile>();
		SQLiteDatabase db = dataOpenHelper.getWritableDatabase();
		// Pages start at 0: count 20 and page 2 give "limit 20 offset 40", which is rows 41 to 60
		// in mid-descending order.
		Cursor cursor = db.query(mediaTab, null, "uid = ? and status = ? and iscollect = ?", new String[]{String.valueOf(uid), String.valueOf(1), String.valueOf(1)},
				null, null, "mid desc" + " limit " + count + " offset " + (count * page));

		while (cursor.moveToNext()) {
			list.add(getNMediaFile(cursor));
		}
		cursor.close();
		db.close();
		return list;
	}

	public synchronized List<NMediaFile> getNMediaFileList(int type, Long uid, int count, int page)
			throws NVDbException {
		List<NMediaFile> list = new ArrayList<NMediaFile>();
		SQLiteDatabase db = dataOpenHelper.getWritableDatabase();

		// Same paging as getCollectList, but filtered by media type instead of the favourite flag.
		Cursor cursor = db.query(mediaTab, null, "uid = ? and status = ? and type = ?", new String[]{String.valueOf(uid), String.valueOf(1), String.valueOf(type)},
				null, null, "mid desc" + " limit " + count + " offset " + (count * page));

		while (cursor.moveToNext()) {
			list.add(getNMediaFile(cursor));
		}
		cursor.close();
		db.close();
		return list;
	}

	private NMediaFile getNMediaFile(Cursor cursor) {
		// Column indexes follow the order in mediaColSql: 1 mid, 3 path, 5 iscollect, 6 type;
		// needDel always starts false for loaded rows.
		NMediaFile m = new NMediaFile(cursor.getString(3), cursor.getInt(6));
		m.setMid(cursor.getLong(1));
		m.setCollect(cursor.getInt(5) == 1);
		m.setNeedDel(false);
		return m;
	}

	private boolean isNMediaFileExist(NMediaFile file, long uid, SQLiteDatabase db) throws NVDbException {
		Cursor cur = db.query(mediaTab, null, "mid = ? and uid = ?",
				new String[]{String.valueOf(file.getMid()), String.valueOf(uid)}, null, null, null);
		boolean z = cur.getCount() > 0;
		cur.close();
		return z;
	}
}
