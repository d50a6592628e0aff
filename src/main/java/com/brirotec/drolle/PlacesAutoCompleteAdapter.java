package com.brirotec.drolle;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * A cursor adapter over the suggestions table, keeping its database.
 */
public class PlacesAutoCompleteAdapter extends SimpleCursorAdapter {
	private SuggestionsDatabase database;

	public PlacesAutoCompleteAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to,
			SuggestionsDatabase database) {
		// Flags 0 register no content observer, so the cursor is not requeried when the table
		// changes.
		super(context, layout, cursor, from, to, 0);
		this.database = database;
	}
}
