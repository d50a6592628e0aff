/*
 * Drives MainActivity's search flow through the Launch helpers. A query fills the first pager
 * grid, sets the action bar title and is saved as a recent suggestion in DictionaryProvider.
 * Scrolling to the last row appends a page, a failed fetch shows the reload panel, and opened
 * videos feed the second grid. The menu and the suggestion list act on the recent queries.
 * suggestions and recent read DictionaryProvider's content URI directly, so the stored queries can
 * be seen without the search UI. Many checks wait with Launch.idleUntil because thumbnails, pages
 * and saved queries arrive asynchronously.
 */
package com.brirotec.drolle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.SearchRecentSuggestions;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class SearchTest extends AppTest {
	/**
	 * The six rows expected for cats, each as title | channel title, in the order the service
	 * lists them.
	 */
	static final List<String> CATS = Arrays.asList("Funny cats compilation - episode 1 | Kitty Corner",
			"Funny cats compilation - episode 2 | Kitty Corner", "Funny cats compilation - episode 3 | Kitty Corner",
			"Funny cats compilation - episode 4 | Kitty Corner", "Funny cats compilation - episode 5 | Kitty Corner",
			"Funny cats compilation - episode 6 | Kitty Corner");

	/**
	 * Looks the id up from the grid's parent, so it finds panels laid out beside the grid, such as
	 * result and reloadpak.
	 */
	static boolean shown(GridView grid, int id) {
		return ((View) grid.getParent()).findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** DictionaryProvider's suggestions for an empty query: every recent query. */
	static Cursor suggestions(MainActivity activity) {
		return activity.getContentResolver().query(
				Uri.parse("content://" + DictionaryProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY),
				null, " ?", new String[] { "" }, null);
	}

	/** The recent queries that DictionaryProvider holds. */
	static List<String> recent(MainActivity activity) {
		Cursor cursor = suggestions(activity);
		List<String> queries = new ArrayList<String>();
		while (cursor.moveToNext())
			queries.add(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
		cursor.close();
		return queries;
	}

	@Test
	public void searchFillsGridInServiceOrderAndKeepsQuery() throws Exception {
		MainActivity activity = launch(false);
		Launch.search(activity, "cats");
		assertEquals(CATS, Launch.rows(Launch.grid(activity, 0)));
		assertEquals("cats", activity.getActionBar().getTitle());
		ImageView image = (ImageView) Launch.grid(activity, 0).getChildAt(0).findViewById(R.id.list_image);
		// Waits until the cell shows a 120 px wide bitmap, the default.jpg width VideoService
		// serves, before checking the full 120x90 size.
		Launch.idleUntil(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 120);
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals("120x90", bitmap.getWidth() + "x" + bitmap.getHeight());
		// SearchRecentSuggestions saves on a background thread, so the test polls for the query
		// before comparing the list.
		Launch.idleUntil(() -> recent(activity).contains("cats"));
		assertEquals(Arrays.asList("cats"), recent(activity));
	}

	@Test
	public void scrollingToTheEndAppendsTheNextPage() throws Exception {
		MainActivity activity = launch(false);
		Launch.search(activity, "episode");
		GridView grid = Launch.grid(activity, 0);
		// The first page holds 50 rows. Selecting row 49, the last, must ask for the next page.
		// All 56 rows after that must differ, so no row is appended twice.
		assertEquals(50, grid.getCount());
		grid.setSelection(49);
		Launch.idleUntil(() -> grid.getCount() > 50);
		List<String> rows = Launch.rows(grid);
		assertEquals(56, rows.size());
		assertEquals(56, new HashSet<String>(rows).size());
		((GridFragment) grid.getOnItemClickListener()).ForceLoading();
		Launch.idleUntil(() -> grid.getCount() == 50);
		assertEquals(rows.subList(0, 50), Launch.rows(grid));
	}

	@Test
	public void noQueryAndNoMatchShowTheEmptyResultPanel() throws Exception {
		MainActivity activity = launch(false);
		// Before any search, and after a search with no match, the result panel shows and the grid
		// stays empty.
		assertTrue(shown(Launch.grid(activity, 0), R.id.result));
		Launch.search(activity, "zebra");
		assertTrue(shown(Launch.grid(activity, 0), R.id.result));
		assertEquals(0, Launch.grid(activity, 0).getCount());
	}

	@Test
	public void failedFetchShowsReloadWhichAsksAgain() throws Exception {
		MainActivity activity = launch(false);
		// Binding port 0 and closing the socket gives a local port that nothing listens on. With
		// that port as the HTTPS proxy, every HTTPS fetch fails to connect.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
		try {
			Launch.search(activity, "cats");
			Launch.idleUntil(() -> shown(Launch.grid(activity, 0), R.id.reloadpak));
		} finally {
			// The proxy settings are cleared in every case before the reload click, so the second
			// fetch reaches the service.
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
		}
		GridView grid = Launch.grid(activity, 0);
		assertTrue(shown(grid, R.id.reloadpak));
		assertEquals(0, grid.getCount());
		((View) grid.getParent()).findViewById(R.id.reload).performClick();
		Launch.idleUntil(() -> grid.getCount() > 0);
		assertFalse(shown(grid, R.id.reloadpak));
		assertEquals(CATS, Launch.rows(grid));
	}

	@Test
	public void openedVideoTopsHistoryOnce() throws Exception {
		MainActivity activity = launch(false);
		Launch.search(activity, "cats");
		// Opening row 1 and then row 0 twice must leave episode 1 above episode 2 in the second
		// grid: the last opened video goes first, and a reopened video is not listed again.
		click(Launch.grid(activity, 0), 1);
		click(Launch.grid(activity, 0), 0);
		click(Launch.grid(activity, 0), 0);
		assertEquals(Arrays.asList(CATS.get(0), CATS.get(1)), Launch.rows(Launch.grid(activity, 1)));
	}

	@Test
	public void menuSendsFeedbackRatesAndClearsRecentSearches() throws Exception {
		MainActivity activity = launch(false);
		shadowOf(activity).clickMenuItem(7);
		// getNextStartedActivity hands back the started intents in turn, so each check reads the
		// intent started by the click just before it.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The started intent is a chooser, and the mail intent sits in its EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/email", mail.getType());
		shadowOf(activity).clickMenuItem(8);
		assertEquals("market://details?id=com.brirotec.drolle",
				shadowOf(activity).getNextStartedActivity().getData().toString());
		// Saves a recent query directly through the framework, then waits for the save, which runs
		// off the calling thread, before the clearing item is clicked.
		new SearchRecentSuggestions(activity, DictionaryProvider.AUTHORITY, DictionaryProvider.MODE)
				.saveRecentQuery("dogs", null);
		Launch.idleUntil(() -> !recent(activity).isEmpty());
		shadowOf(activity).clickMenuItem(18);
		assertEquals(0, recent(activity).size());
	}

	@Test
	public void clickedSuggestionIsSearched() throws Exception {
		MainActivity activity = launch(false);
		Launch.search(activity, "dogs");
		Launch.idleUntil(() -> recent(activity).contains("dogs"));
		activity.findViewById(R.id.menu_searc).performClick();
		Launch.idle();
		SearchView searchView = Launch.find(activity.getWindow().getDecorView(), SearchView.class);
		// Robolectric's SearchManager has no searchable info to build the suggestions adapter from, so
		// this hands the SearchView the recent queries as the framework would, in a wrapped cursor.
		searchView.setSuggestionsAdapter(new SimpleCursorAdapter(activity, R.layout.itemlistauto,
				new CursorWrapper(suggestions(activity)), new String[] { SearchManager.SUGGEST_COLUMN_TEXT_1 }, new int[] { R.id.text }, 0));
		AutoCompleteTextView text = Launch.find(searchView, AutoCompleteTextView.class);
		GridView before = Launch.grid(activity, 0);
		// Position 0 is dogs, the one saved query, so the click must run a new search for it.
		text.getOnItemClickListener().onItemClick(null, null, 0, 0);
		// The search must put in a new grid that has rows, rather than leave the old grid, before
		// the title is read.
		Launch.idleUntil(() -> Launch.grid(activity, 0) != before && Launch.grid(activity, 0).getCount() > 0);
		assertEquals("dogs", activity.getActionBar().getTitle());
		assertTrue(Launch.rows(Launch.grid(activity, 0)).get(0).contains("dogs"));
	}
}
