package com.brirotec.drolle;

import android.content.SearchRecentSuggestionsProvider;

/**
 * Keeps the recent queries that the SearchView suggests.
 */
public class DictionaryProvider extends SearchRecentSuggestionsProvider {
	/**
	 * AUTHORITY and MODE must match those given to SearchRecentSuggestions when queries are saved.
	 */
	public final static String AUTHORITY = "com.brirotec.drolle.DictionaryProvider";
	public final static int MODE = DATABASE_MODE_QUERIES;

	public DictionaryProvider() {
		setupSuggestions(AUTHORITY, MODE);
	}
}
