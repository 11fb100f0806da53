/*
 * Records the outcome of method calls (user id, method name, result code and reason) in a SQLite
 * log table behind one process-wide helper from getInstance. addLog stamps each row with the
 * current time, and getAllLogs maps every row back into ReportInfo objects. clearTable empties the
 * table and dropTable removes it. As with the device table, a DB_VERSION change drops the log and
 * recreates it empty.
 */
package com.mimeren.qmjkcloud.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.mimeren.qmjkcloud.entity.ReportInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 方法调用结果日志表
 * 
 */
public class UserLogDbHelper extends SQLiteOpenHelper {
	private static UserLogDbHelper instance;
	private static SQLiteDatabase database;
	private static Context appContext;

	private final static String DB_NAME = "userlog.db";
	private static final int DB_VERSION = 2;

	private final static String TABLE_NAME = "userlog";

	private static final DateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");

	private UserLogDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Only the first context passed here opens the database; later calls just replace appContext.
	 */
	public synchronized static UserLogDbHelper getInstance(Context context) {
		if (null == instance) {
			instance = new UserLogDbHelper(context);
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
		sql.append("user_id").append(" VARCHAR(50), ");
		sql.append("method_name").append(" VARCHAR(50), ");
		sql.append("result_code").append(" INTEGER, ");
		sql.append("result_reason").append(" VARCHAR(100), ");
		// create_time holds the 19-character text produced by DATE_FORMAT.
		sql.append("create_time").append(" VARCHAR(20)) ");
		db.execSQL(sql.toString());
		UserLogDbHelper.database = db;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE " + TABLE_NAME);
		onCreate(db);
	}

	/**
	 * 添加记录
	 * 
	 * @param record
	 */
	public synchronized void addLog(ReportInfo record) {
		ContentValues values = new ContentValues();
		values.put("user_id", record.getUserId());
		values.put("method_name", record.getMethodName());
		values.put("result_code", record.getResultCode());
		values.put("result_reason", record.getResultReason());
		// The time is taken at insert, so any create time already set on the ReportInfo is
		// ignored; DATE_FORMAT is a shared SimpleDateFormat, and this method's lock keeps its
		// calls on this instance from overlapping.
		values.put("create_time", DATE_FORMAT.format(new Date()));
		getWritableDatabase().insert(TABLE_NAME, null, values);
	}

	/**
	 * 查询全部记录
	 */
	public synchronized List<ReportInfo> getAllLogs() {
		String sql = "select * from " + TABLE_NAME;
		ReportInfo record;
		Cursor cursor = null;
		try {
			List<ReportInfo> list = new ArrayList<ReportInfo>();
			if (TextUtils.isEmpty(sql)) {
				return list;
			}
			// No ORDER BY: rows come back in SQLite's order, and an empty table gives an empty
			// list; the cursor is closed in finally even if a column lookup throws.
			cursor = getReadableDatabase().rawQuery(sql, null);
			while (cursor.moveToNext()) {
				record = new ReportInfo();
				record.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
				record.setMethodName(cursor.getString(cursor.getColumnIndex("method_name")));
				record.setResultCode(cursor.getInt(cursor.getColumnIndex("result_code")));
				record.setResultReason(cursor.getString(cursor.getColumnIndex("result_reason")));
				record.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));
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
	 * 删除表
	 * 
	 */
	public synchronized void dropTable() {
		// The table stays gone until onCreate runs again on a new or upgraded database.
		getWritableDatabase().execSQL("DROP TABLE " + TABLE_NAME);
	}

	/**
	 * 清空表
	 * 
	 */
	public synchronized void clearTable() {
		// Empties the log but keeps the schema; the AUTOINCREMENT _id counter keeps counting.
		getWritableDatabase().execSQL("DELETE FROM " + TABLE_NAME);
	}

}
