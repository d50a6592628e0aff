package com.brirotec.drolle;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Launch counting, ads, page fetching and dates.
 */
public class utls {
	/** Access token of a signed-in account; there is no sign-in, so it stays null. */
	public static String Acctoken;

	private static final String PREFS = "apprater";
	private static final String LAUNCH_COUNT = "launch_count";

	/** Counts one more launch. */
	public static void app_launched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, 0);
		// commit writes synchronously on this thread; a first call stores 1.
		prefs.edit().putLong(LAUNCH_COUNT, prefs.getLong(LAUNCH_COUNT, 0) + 1).commit();
	}

	/**
	 * True from the second launch on: that unlocks the Downloads tab, downloads and ads.
	 */
	public static boolean getcount(Context context) {
		// Strictly above 1: the first counted launch stays locked, and an app never counted reads
		// 0.
		return context.getSharedPreferences(PREFS, 0).getLong(LAUNCH_COUNT, 0) > 1;
	}

	/** Loads an interstitial and shows it once it has loaded. */
	public static void ShowAds(Activity activity) {
		final InterstitialAd interstitial = new InterstitialAd(activity);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// Showing waits for onAdLoaded, so a failed load shows nothing.
				interstitial.show();
			}
		});
		interstitial.loadAd(new AdRequest.Builder().build());
	}

	/** The body of a GET of url, or null when the fetch fails. */
	public static String DownloadPage(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// 15 s to connect and 15 s between reads; a timeout returns null like any other
			// failure.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream stream = conn.getInputStream();
			try {
				return HandleJSON.convertStreamToString(stream);
			} finally {
				stream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The age of publishedAt (such as "2014-05-01T12:00:00.000Z") at now, in its largest whole
	 * unit: "3 days ago".
	 */
	public static String getTimeDiff(String publishedAt, Date now) throws ParseException {
		// The pattern stops at seconds and parse ignores trailing text, so ".000Z" is skipped; the
		// zone is set to UTC because that text is never read.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		// A publishedAt after now gives a negative count, no unit passes, and the result is "just
		// now".
		long seconds = (now.getTime() - format.parse(publishedAt).getTime()) / 1000;
		String[] units = { "year", "month", "week", "day", "hour", "minute", "second" };
		// Months are 30 days and years 365: 40 days gives "1 month ago", 13 days "1 week ago", 3
		// days "3 days ago".
		long[] lengths = { 365 * 86400L, 30 * 86400L, 7 * 86400L, 86400L, 3600L, 60L, 1L };
		for (int i = 0; i < units.length; i++) {
			long n = seconds / lengths[i];
			if (n > 0)
				return n + " " + units[i] + (n > 1 ? "s" : "") + " ago";
		}
		return "just now";
	}
}
