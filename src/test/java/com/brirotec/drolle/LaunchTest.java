/*
 * Launches MainActivity with launch(false) and launch(true) and compares the two. With false the
 * pager has the Search and Histroy pages and relativeLayout2 stays empty. With true a down page
 * comes between them, relativeLayout2 holds an AdView, and the pager may lose at most 50 dp while
 * the first search result still ends inside it.
 */
package com.brirotec.drolle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;

public class LaunchTest extends AppTest {

	/**
	 * Joins the adapter's page titles with commas in page order, so a whole tab layout compares as
	 * one string.
	 */
	static String tabs(MainActivity activity) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < pager.getAdapter().getCount(); i++)
			titles.append(i > 0 ? "," : "").append(pager.getAdapter().getPageTitle(i));
		return titles.toString();
	}

	@Test
	public void firstLaunchHasSearchAndHistoryWithoutBanner() {
		MainActivity activity = launch(false);
		assertEquals("Search,Histroy", tabs(activity));
		assertEquals(0, ((RelativeLayout) activity.findViewById(R.id.relativeLayout2)).getChildCount());
	}

	@Test
	public void laterLaunchAddsDownloadsAndBannerAndKeepsThePagersRoom() throws Exception {
		int firstHeight = launch(false).findViewById(R.id.pager).getHeight();
		MainActivity activity = launch(true);
		assertEquals("Search,down,Histroy", tabs(activity));
		assertTrue(((RelativeLayout) activity.findViewById(R.id.relativeLayout2)).getChildAt(0) instanceof AdView);
		View pager = activity.findViewById(R.id.pager);
		// 50 dp is turned into pixels with the display density; at density 1.5 the pager may be up
		// to 75 px shorter than on the first launch.
		assertTrue(pager.getHeight() >= firstHeight - 50 * activity.getResources().getDisplayMetrics().density);
		Launch.search(activity, "cats");
		GridView grid = Launch.grid(activity, 0);
		assertTrue(grid.getChildCount() > 0 && grid.getChildAt(0).getBottom() <= pager.getHeight());
	}
}
