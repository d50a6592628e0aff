/*
 * Checks pieces of app logic one at a time, apart from the screens: HandleJSON parsing of a served
 * body, the AdabtrDownloadExt download row text, LoaderFaveroit's duration formatting and search
 * parsing, utls.getTimeDiff ages, Utlz.DownloadWebPagef stream lists and the CashingDataSource
 * download table. fetch and the search test start an HttpServer through AppTest's serve and stop
 * it in a finally block, so the server never outlives its test, even when the fetch throws.
 */
package com.brirotec.drolle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RulesTest extends AppTest {

	/** Fetches body through HandleJSON from a server on 127.0.0.1. */
	static HandleJSON fetch(String body) throws Exception {
		HttpServer server = serve(body.getBytes(StandardCharsets.UTF_8));
		try {
			HandleJSON json = new HandleJSON(url(server));
			json.fetchJSON();
			// Polls every 50 ms for at most 200 rounds, about 10 s, and stops once parsingComplete
			// reads false; the fields are read after that whether or not the flag changed.
			for (int i = 0; i < 200 && json.parsingComplete; i++)
				Thread.sleep(50);
			return json;
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void handleJsonKeepsCountryAndStateFieldsAndDefaultsForMissingKeys() throws Exception {
		HandleJSON json = fetch("{\"country_code\":\"EG\",\"country_name\":\"Egypt\",\"statecheck\":1,\"stateagain\":2,\"stateads\":3}");
		assertEquals("EG", json.getCountry());
		assertEquals("Egypt", json.getcountry_name());
		assertEquals(1, json.statecheck());
		assertEquals(2, json.stateagain());
		assertEquals(3, json.stateads());
		// A body with only country_code shows the defaults for absent keys: getcountry_name gives
		// the key name itself and statecheck gives 0.
		json = fetch("{\"country_code\":\"EG\"}");
		assertEquals("EG", json.getCountry());
		assertEquals("country_name", json.getcountry_name());
		assertEquals(0, json.statecheck());
	}

	@Test
	public void downloadRowShowsPercentAndCounts() {
		ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> row = new HashMap<String, Object>();
		row.put("title", "clip");
		row.put("prog", 30);
		row.put("progMax", 120);
		rows.add(row);
		AdabtrDownloadExt adapter = new AdabtrDownloadExt(RuntimeEnvironment.getApplication(), rows);
		TextView text = (TextView) adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()))
				.findViewById(R.id.textView1);
		// 30 of 120 is 25%, so the row gives the percentage first, then the raw counts.
		assertEquals("25% - 30/120", text.getText().toString());
	}

	@Test
	public void durationsReadAsClockTime() {
		LoaderFaveroit loader = new LoaderFaveroit(RuntimeEnvironment.getApplication(), "", "", null);
		// ISO 8601 durations become clock time: hours appear only when the duration has an H part,
		// and every field has two digits, so PT45S gives 00:45.
		assertEquals("01:02:03", loader.gettime("PT1H2M3S"));
		assertEquals("04:13", loader.gettime("PT4M13S"));
		assertEquals("00:45", loader.gettime("PT45S"));
	}

	@Test
	public void ageIsGivenInItsLargestWholeUnit() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		// now is parsed in UTC so that it shares a zone with the Z timestamps below; in another
		// zone the hour differences would shift by that zone's offset.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		java.util.Date now = format.parse("2026-12-12T12:00:00");
		// Each age is floored to its largest whole unit: 3 days 1 hour gives 3 days, 1.5 hours
		// gives 1 hour, and about 2 years 2 months gives 2 years.
		assertEquals("3 days ago", utls.getTimeDiff("2026-12-09T11:00:00.000Z", now));
		assertEquals("1 hour ago", utls.getTimeDiff("2026-12-12T10:30:00.000Z", now));
		assertEquals("2 years ago", utls.getTimeDiff("2024-10-01T12:00:00.000Z", now));
	}

	@Test
	public void videoInfoListsEachStreamAndNoneOnFailure() {
		// For a known id the list has one item per format VideoService serves, in its order: itag
		// 18, then 22 (mp4 720p), then 43 (webm 360p). An unknown id, which the service answers
		// with status=fail, gives an empty list.
		List<YoutubeItemes> items = Utlz.DownloadWebPagef("http://www.youtube.com/get_video_info?video_id=pTyGJMuHbEL");
		assertEquals(3, items.size());
		assertEquals("http://www.youtube.com/videoplayback?id=pTyGJMuHbEL&itag=22", items.get(1).DownloadUrl);
		assertEquals("Funny cats compilation - episode 1", items.get(1).Title);
		assertEquals("mp4 720p", items.get(1).DescribeVedio());
		assertEquals("webm 360p", items.get(2).DescribeVedio());
		assertTrue(items.get(0).getQuality());
		assertEquals(0, Utlz.DownloadWebPagef("http://www.youtube.com/get_video_info?video_id=missing").size());
	}

	@Test
	public void searchResultsKeepTheirOwnDetailsAndChannelIds() throws Exception {
		String channel = "{\"id\":{\"kind\":\"youtube#channel\",\"channelId\":\"UCkitty\"},\"snippet\":{\"title\":\"Kitty Corner\","
				+ "\"description\":\"\",\"channelTitle\":\"Kitty Corner\",\"channelId\":\"UCkitty\",\"thumbnails\":{\"medium\":{\"url\":\"x\"}}}}";
		// Three search items, two videos and a channel, each yield one row. The first row's title
		// is null while the second row's is filled, so no row takes another's details, and the
		// channel row keeps its channelId.
		HttpServer server = serve(("{\"items\":[{\"id\":{\"kind\":\"youtube#video\",\"videoId\":\"removed1\"}},"
				+ "{\"id\":{\"kind\":\"youtube#video\",\"videoId\":\"pTyGJMuHbEL\"}}," + channel + "]}").getBytes(StandardCharsets.UTF_8));
		try {
			List<HashMap<String, String>> rows = new LoaderFaveroit(RuntimeEnvironment.getApplication(), "", "Search", null)
					.GetSearch(url(server));
			assertEquals(3, rows.size());
			assertNull(rows.get(0).get("title"));
			assertEquals("Funny cats compilation - episode 1", rows.get(1).get("title"));
			assertEquals("UCkitty", rows.get(2).get("channelId"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void downloadsListInCreationOrderAndCountIncomplete() {
		CashingDataSource database = new CashingDataSource(RuntimeEnvironment.getApplication());
		database.open();
		for (String name : new String[] { "a", "b", "c" })
			database.createVideoCash(name, name, "", "Playing", name, "0;0", 360);
		ArrayList<VideoCash> all = database.getAllVedio();
		assertEquals("a", all.get(0).getName());
		assertEquals("c", all.get(2).getName());
		all.get(1).setState("Complete");
		database.UpdateVedio(all.get(1));
		// With b marked Complete, only a and c count as incomplete; deleting a then leaves b
		// first, and c is the one incomplete row left.
		assertEquals(2, database.getCountIncomplete());
		database.deleteVedio(all.get(0));
		assertEquals("b", database.getAllVedio().get(0).getName());
		assertEquals(1, database.getCountIncomplete());
	}
}
