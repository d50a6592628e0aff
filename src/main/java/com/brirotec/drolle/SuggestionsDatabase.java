/*
 * Opens the database Suggestion_DB at version 1; onCreate builds the _id and Name table the first
 * time it is opened, and the table name is public so other code can query it.
 */
package com.brirotec.drolle;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A table of suggestion names (_id, Name).
 */
public class SuggestionsDatabase extends SQLiteOpenHelper {
	public static final String TABLE_SUGGESTION = "Suggestion_TB";

	public SuggestionsDatabase(Context context) {
		super(context, "Suggestion_DB", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_SUGGESTION + " (_id integer primary key autoincrement, Name text);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
