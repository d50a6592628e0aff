/*
 * Keeps one row per download in a local SQLite table and maps rows to and from VideoCash. open()
 * must run before any other method, because db stays null until then. getAllVedio reads the cursor
 * by position in COLUMNS order. Inserting returns the new row's id, and update and delete find the
 * row by that id alone.
 */
package com.brirotec.drolle;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Stores one row per download in a local SQLite table.
 */
public class CashingDataSource {
	/**
	 * Builds the database file and table the first time a database is requested; db is only set by
	 * open().
	 */
	private Helper helper;
	private SQLiteDatabase db;
	public static final String DB_Cash = "Cash_DB";
	public static final String TABLE_Cash = "Cash_TB";
	public static final String FIELD_ID = "_id";
	public static final String FIELD_name = "_name";
	public static final String FIELD_path = "_path";
	public static final String FIELD_url = "_url";
	public static final String FIELD_state = "_state";
	public static final String FIELD_IDV = "_idV";
	public static final String FIELD_data = "_data";
	public static final String FIELD_extra = "_extra";
	/**
	 * This order fixes the cursor indexes getAllVedio reads: 0 is the id and 7 is extra, so
	 * reordering it means changing those indexes too.
	 */
	private static final String[] COLUMNS = { FIELD_ID, FIELD_name, FIELD_path, FIELD_url, FIELD_state, FIELD_IDV,
			FIELD_data, FIELD_extra };

	public CashingDataSource(Context context) {
		// At version 1 the helper runs onCreate only when the database file does not exist yet.
		helper = new Helper(context, DB_Cash, null, 1);
	}

	public void open() {
		// Reuses the existing file on later opens, so rows stored earlier are still there.
		db = helper.getWritableDatabase();
	}

	/**
	 * Every row in ascending id, so a new row comes last.
	 */
	public ArrayList<VideoCash> getAllVedio() {
		ArrayList<VideoCash> list = new ArrayList<VideoCash>();
		Cursor cursor = db.query(TABLE_Cash, COLUMNS, null, null, null, null, FIELD_ID + " ASC");
		// moveToNext starts before the first row, so each row is read once; an empty table gives
		// an empty list.
		while (cursor.moveToNext()) {
			VideoCash vd = new VideoCash();
			vd.setId(cursor.getLong(0));
			vd.setName(cursor.getString(1));
			vd.setPath(cursor.getString(2));
			vd.setUrl(cursor.getString(3));
			vd.setState(cursor.getString(4));
			vd.setVideoId(cursor.getString(5));
			vd.setData(cursor.getString(6));
			// extra is the only integer column, so it is read with getInt while the others are
			// strings.
			vd.setExtra(cursor.getInt(7));
			list.add(vd);
		}
		cursor.close();
		return list;
	}

	public long createVideoCash(String name, String path, String url, String state, String videoId, String data,
			int extra) {
		ContentValues values = new ContentValues();
		values.put(FIELD_name, name);
		values.put(FIELD_path, path);
		values.put(FIELD_url, url);
		values.put(FIELD_state, state);
		values.put(FIELD_IDV, videoId);
		values.put(FIELD_data, data);
		values.put(FIELD_extra, extra);
		// Returns the new row's autoincrement _id, or -1 when SQLite rejects the insert.
		return db.insert(TABLE_Cash, null, values);
	}

	public void UpdateVedio(VideoCash vd) {
		ContentValues values = new ContentValues();
		values.put(FIELD_name, vd.getName());
		values.put(FIELD_path, vd.getPath());
		values.put(FIELD_url, vd.getUrl());
		values.put(FIELD_state, vd.getState());
		values.put(FIELD_IDV, vd.getVideoId());
		values.put(FIELD_data, vd.getData());
		values.put(FIELD_extra, vd.getExtra());
		// vd must carry the id from insert or getAllVedio; autoincrement ids start at 1, so a vd
		// still at id 0 updates no row.
		db.update(TABLE_Cash, values, FIELD_ID + "=?", new String[] { String.valueOf(vd.getId()) });
	}

	public void deleteVedio(VideoCash vd) {
		// A vd whose id matches no row deletes nothing and raises no error.
		db.delete(TABLE_Cash, FIELD_ID + "=?", new String[] { String.valueOf(vd.getId()) });
	}

	public void deleteAllVedio() {
		db.delete(TABLE_Cash, null, null);
	}

	/** Rows whose state is not "Complete". */
	public int getCountIncomplete() {
		// A row whose state is null is not counted either, because NULL <> 'Complete' is not true
		// in SQL.
		Cursor cursor = db.query(TABLE_Cash, new String[] { FIELD_ID }, FIELD_state + "<>?",
				new String[] { "Complete" }, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	private class Helper extends SQLiteOpenHelper {
		public Helper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Columns are created in COLUMNS order; autoincrement keeps ids increasing and does
			// not reuse deleted ones, so the ascending-id order also follows insertion order.
			db.execSQL("CREATE TABLE " + TABLE_Cash + " (" + FIELD_ID + " integer primary key autoincrement, "
					+ FIELD_name + " text, " + FIELD_path + " text, " + FIELD_url + " text, " + FIELD_state
					+ " text, " + FIELD_IDV + " text, " + FIELD_data + " text, " + FIELD_extra + " integer);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
