/*
 * Keeps watched videos in one SQLite table and turns its rows back into the string maps the grid
 * adapter shows. Each instance opens a writable database through the inner Helper, which creates
 * the table when the database file is first made. insertHistory deletes any row with the same
 * video id before inserting, so rows added here hold each id at most once. getHistorys sorts by
 * _id descending, so the latest play comes first, and getAllHistory reads that cursor into maps
 * and passes them to the adapter.
 */
package com.brirotec.drolle;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HistroyDatabase {
	private Helper helper;
	private SQLiteDatabase db;
	public static final String DB_History ="History_DB";
	public static final String FIELD_ID = "_id";
	public static final String FIELD_IDV = "_idV";
	public static final String FIELD_IDUpload = "_idUp";
	public static final String FIELD_img = "_img";
	public static final String FIELD_text = "_text";
	public static final String FIELD_author = "_author";
	public static final String FIELD_numview= "_numview";
	public static final String FIELD_like= "_like";
	public static final String FIELD_dislike= "_dislike";
	public static final String FIELD_time= "_time";
	public static final String FIELD_user= "_user";
	public static final String TABLE_History = "History_TB";

	public HistroyDatabase(Context context) {
		// Version 1 with an empty onUpgrade.
		helper = new Helper(context, DB_History, null, 1);
		db = helper.getWritableDatabase();
	}

	public void Clear()
	{
		// AUTOINCREMENT keeps later _id values above the deleted ones, so newest-first order still
		// holds.
		db.delete(TABLE_History, null, null);
	}
	public void removeitem(String idv)
	{
		db.delete(TABLE_History, FIELD_IDV+"=?", new String[] { idv });
		
	}
	/**
	 * Columns 1 to 4 are read by position and match the projection in getHistorys: _idV, _idUp,
	 * _img and the first _text; the others are read by name. _idUp, filled from dateuplode,
	 * becomes published. On an empty table moveToFirst returns false and isAfterLast is true, so
	 * the adapter receives an empty list.
	 */
	public void getAllHistory(Adabtr_new mAdapter)
	{
		Cursor cursor = getHistorys();

		Log.d("database", cursor.getCount()+"");
		 
        int indexColumnView =  cursor.getColumnIndex(FIELD_numview);
       
        int indexColumnlike =  cursor.getColumnIndex(FIELD_like);
        int indexColumndis =  cursor.getColumnIndex(FIELD_dislike);
        
        int indexColumnauthor =  cursor.getColumnIndex(FIELD_author);
        int indexColumntime =  cursor.getColumnIndex(FIELD_time);
        int indexColumnuser =  cursor.getColumnIndex(FIELD_user);
       
        List<HashMap<String, String>> arr=new ArrayList<HashMap<String, String>>();
        cursor.moveToFirst();
        while ( !( cursor.isAfterLast() ) ){
        	 HashMap<String, String> map = new HashMap<String, String>();
             map.put("viewCount", cursor.getString(indexColumnView));
             map.put("title", cursor.getString(4));
            
             map.put("author", cursor.getString(indexColumnauthor));
             map.put("numLikes", cursor.getString(indexColumnlike));
             map.put("numDislikes", cursor.getString(indexColumndis));
             map.put("img", cursor.getString(3));
             map.put("IdVedio", cursor.getString(1));
             map.put("duration", cursor.getString(indexColumntime));
             map.put("userId", cursor.getString(indexColumnuser));
             map.put("published", cursor.getString(2));
             // Every map built here carries types set to in.
             map.put("types", "in");
             arr.add(map);
             cursor.moveToNext();
                         }
         
		
            cursor.close();
            mAdapter.SetData(arr);
		
		
	}
	void GetArr()
	{
		ArrayList<HashMap<String, String>> arr=new ArrayList<HashMap<String, String>>();
		
	}
	public long insertHistory(String IDV, String title,String authr,
			String dateuplode,String imgurl,String numview,String like,String dislike,String time,String user) {
		// Deleting first keeps one row per video id; the new row gets a higher _id and so sorts
		// first.
		removeitem(IDV);
		ContentValues values = new ContentValues();
		values.put(FIELD_IDV, IDV);
		values.put(FIELD_IDUpload, dateuplode);
		values.put(FIELD_img, imgurl);
		values.put(FIELD_text, title);
		values.put(FIELD_author, authr);
		values.put(FIELD_numview, numview);
		values.put(FIELD_like, like);
		values.put(FIELD_dislike, dislike);
		
		
		values.put(FIELD_time, time);
		values.put(FIELD_user, user);
		// insert returns the new row id, or -1 if the insert failed.
		long id = db.insert(TABLE_History, null, values);
		System.out.println("Comment Update with id: " + id);
		Log.d("exm", "id="+authr);
		return id;
	}
	
	public Cursor getHistorys() {
		// _text is listed twice, so author sits at index 6; getAllHistory finds it by name.
		return db.query(TABLE_History, new String[] { FIELD_ID, FIELD_IDV, FIELD_IDUpload, FIELD_img,
				FIELD_text,FIELD_text,FIELD_author, FIELD_numview,FIELD_like,FIELD_dislike,FIELD_time,FIELD_user }, null,
				null, null, null, FIELD_ID+" DESC");
		
	}
	
	private class Helper extends SQLiteOpenHelper {
		public Helper(Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			// Every column is text except the autoincrement key.
			String sql = "CREATE TABLE " + TABLE_History + " (" + FIELD_ID
					+ " integer primary key autoincrement, " + FIELD_IDV
					+ " text, " + FIELD_IDUpload + " text, " + FIELD_img
					+ " text, " + FIELD_text + " text, " + FIELD_author
					+ " text, " + FIELD_numview + " text, " + FIELD_like
					+ " text, " + FIELD_dislike + " text, " + FIELD_time
					+ " text, " + FIELD_user + " text);";
			db.execSQL(sql);
			Log.d("History", "DB CREATED");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){

		}
	}
	
	

}
