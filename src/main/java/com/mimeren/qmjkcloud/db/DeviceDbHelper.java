/*
 * Keeps a SQLite table of devices, each stored as a type and a device id, behind one process-wide
 * helper returned by getInstance. Writes and the full-table read are synchronized on that
 * instance. Before it inserts, addDevice checks for a duplicate id through containsDevice, which
 * reads every row through getAllDevices. Raising DB_VERSION drops the table and recreates it
 * empty.
 */
package com.mimeren.qmjkcloud.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.mimeren.qmjkcloud.entity.Record;
import com.mimeren.qmjkcloud.keys.AppLog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 *已接入设备表
 * 
 */
public class DeviceDbHelper extends SQLiteOpenHelper {
	private static DeviceDbHelper instance;
	private static SQLiteDatabase database;
	private static Context appContext;

	private final static String DB_NAME = "qmjkdevice.db";
	private static final int DB_VERSION = 2;

	private final static String TABLE_NAME = "qmjkdevice";

	private static final DateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");

	private DeviceDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * The first call's context builds the helper; later calls only overwrite appContext, so the
	 * database stays bound to that first context.
	 */
	public synchronized static DeviceDbHelper getInstance(Context context) {
		if (null == instance) {
			instance = new DeviceDbHelper(context);
		}
		appContext = context;
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
				.append("(");
		sql.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sql.append("type").append(" INTEGER, ");
		sql.append("device_id").append(" VARCHAR(50))");
		db.execSQL(sql.toString());
		DeviceDbHelper.database = db;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading discards every stored device rather than migrating rows.
		db.execSQL("DROP TABLE " + TABLE_NAME);
		onCreate(db);
	}

	/**
	 * 添加记录
	 * 
	 * @param type
	 * @param deviceId
	 */
	public synchronized void addDevice(int type, String deviceId) {
		// 去重复
		if (containsDevice(deviceId)) {
			// Duplicates are judged by device_id alone: addDevice(1, "A") then addDevice(2, "A")
			// logs here and keeps the row with type 1.
			AppLog.log("已添加此设备");
			return;
		}

		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("device_id", deviceId);
		getWritableDatabase().insert(TABLE_NAME, null, values);
	}

	/**
	 * 删除记录
	 * 
	 * @param deviceId
	 */
	public synchronized void removeDevice(String deviceId) {
		String sql = "delete from " + TABLE_NAME + " where device_id=?";
		// The id is bound as a parameter; every row with that id is deleted, and an absent id is a
		// no-op.
		getWritableDatabase().execSQL(sql, new Object[] { deviceId });
	}

	/**
	 * 查询全部记录
	 */
	public synchronized List<Record> getAllDevices() {
		String sql = "select * from " + TABLE_NAME;
		Record record;
		Cursor cursor = null;
		try {
			List<Record> list = new ArrayList<Record>();
			if (TextUtils.isEmpty(sql)) {
				return list;
			}
			// There is no ORDER BY, so rows come back in whatever order SQLite returns; an empty
			// table gives an empty list.
			cursor = getReadableDatabase().rawQuery(sql, null);
			while (cursor.moveToNext()) {
				record = new Record();
				record.setType(cursor.getInt(cursor.getColumnIndex("type")));
				record.setDeviceId(cursor.getString(cursor
						.getColumnIndex("device_id")));
				list.add(record);
			}
			return list;
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
	}

	/**
	 * Not synchronized itself, but it runs inside addDevice's lock when called from there; each
	 * call reads the whole table, so its cost grows with the row count.
	 */
	public boolean containsDevice(String deviceId) {
		List<Record> list = getAllDevices();
		boolean contains = false;
		for (Record e : list) {
			if (e.getDeviceId().equals(deviceId)) {
				contains = true;
			}
		}
		return contains;
	}

	/**
	 * 删除表
	 * 
	 */
	public synchronized void dropTable() {
		// The table is not recreated here; onCreate runs only when the database file is created or
		// upgraded, so later reads and writes need the table to exist again.
		getWritableDatabase().execSQL("DROP TABLE " + TABLE_NAME);
	}

	/**
	 * 清空表
	 * 
	 */
	public synchronized void clearTable() {
		// Removes rows but keeps the schema; with AUTOINCREMENT, SQLite does not reset the _id
		// counter.
		getWritableDatabase().execSQL("DELETE FROM " + TABLE_NAME);
	}

}
