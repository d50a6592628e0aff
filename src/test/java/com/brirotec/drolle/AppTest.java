/*
 * Base of the app tests. Before each test it starts the video service, once per JVM through
 * Launch, and resets the static Setting fields so nothing carries over from an earlier test.
 * launch builds MainActivity with or without an extra recorded launch. The helpers install a
 * player, serve fixed bytes locally and click grid cells.
 */
package com.brirotec.drolle;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

/** Starts the video service stand-in, and launches MainActivity locked (first launch) or unlocked. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void setUpApp() throws Exception {
		Launch.startService();
		// Static fields live across tests in one JVM; nulling mAdapter makes the Downloads tab
		// build a fresh adapter.
		Setting.mAdapter = null;
		Setting.count = 0;
		Setting.ShowDelCash = false;
		// Downloads are written under external storage, which is usable only while it reports
		// mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	MainActivity launch(boolean unlocked) {
		// Records one launch before the activity starts, so the launch count the app reads is one
		// higher than in a locked launch.
		if (unlocked)
			utls.app_launched(RuntimeEnvironment.getApplication());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Launch.idle();
		return activity;
	}

	/** Lets an activity take the player's watch-page intent for videoId. */
	static void installPlayer(MainActivity activity, String videoId) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "player";
		info.activityInfo.name = "Player";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://www.youtube.com/watch?v=" + videoId)), info);
	}

	/** A server on 127.0.0.1 that answers every request with 200 and the whole body, Range or not. */
	static HttpServer serve(byte[] body) throws IOException {
		// Port 0 lets the system choose a free port; url reads the chosen port back.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// Always 200 with the full length, even to a Range request, so a resume receives the
			// whole body again.
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		return server;
	}

	static String url(HttpServer server) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	static void click(GridView grid, int position) {
		View cell = grid.getAdapter().getView(position, null, grid);
		// getView builds a fresh cell for the position, then performItemClick runs the grid's item
		// click listener as a tap would.
		grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
		Launch.idle();
	}
}
