package com.brirotec.drolle;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.TextView;

import java.io.File;
import java.lang.ProcessBuilder.Redirect;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: launches MainActivity under Robolectric, its host here, with the video
 * service stand-in running, searches -Dquery when given, and prints each tab and its rows. The
 * tests drive the app through the same helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	/**
	 * One process per JVM, shared by the start command and every test.
	 */
	private static Process service;

	@Test
	public void start() throws Exception {
		startService();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		String query = System.getProperty("query", "");
		if (!query.isEmpty())
			search(activity, query);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			System.out.println("[" + pager.getAdapter().getPageTitle(i) + "]");
			for (String row : rows(grid(activity, i)))
				System.out.println("  " + row);
		}
	}

	/** Starts stubs/VideoService.java once for this JVM; it stops when the JVM ends. */
	public static synchronized void startService() throws Exception {
		if (service == null) {
			// The keystore path comes from -Dservice.keystore; output and errors go together,
			// appended, to target/video-service.log.
			service = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/VideoService.java",
					System.getProperty("service.keystore"), "stubs/catalogue.tsv").redirectErrorStream(true)
					.redirectOutput(Redirect.appendTo(new File("target/video-service.log"))).start();
			// The hook destroys the process at JVM exit; nothing stops it sooner.
			Runtime.getRuntime().addShutdownHook(new Thread(service::destroy));
		}
		// Runs on every call, so a service started earlier returns at once; otherwise polls port
		// 443 up to 300 times with 100 ms sleeps, about 30 s.
		for (int i = 0; i < 300; i++) {
			// A successful connect is the readiness signal; the socket is closed straight away.
			try (Socket socket = new Socket("127.0.0.1", 443)) {
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("the video service did not start; see target/video-service.log");
	}

	/** Runs the main looper until done holds, letting background work finish; 20 s at most. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Up to 400 rounds of 50 ms real sleep, each also advancing the looper 500 ms; the last
		// idle runs even when done held at once.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(50);
		}
		idle();
	}

	public static void idle() {
		// Advances the paused main looper's clock by 500 ms and runs the tasks due within it.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
	}

	/** Types query into the action bar's SearchView and submits it, then waits for the Search grid. */
	public static void search(MainActivity activity, String query) throws InterruptedException {
		View icon = activity.getWindow().getDecorView().findViewById(R.id.menu_searc);
		icon.performClick();
		idle();
		SearchView searchView = find(activity.getWindow().getDecorView(), SearchView.class);
		searchView.setQuery(query, true);
		// The grid before the query: the search has landed once the pager shows a different grid,
		// and has finished once its progressbar is no longer visible.
		final GridView grid = grid(activity, 0);
		idleUntil(() -> grid(activity, 0) != null && grid(activity, 0) != grid);
		idleUntil(() -> ((View) grid(activity, 0).getParent()).findViewById(R.id.progressbar)
				.getVisibility() != View.VISIBLE);
	}

	/** The grid of the page at position, found by where the pager lays it out. */
	public static GridView grid(MainActivity activity, int position) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// Pages sit side by side at multiples of the pager width, so the left edge gives the
			// position; a page not laid out yields null.
			if (page.getLeft() == position * pager.getWidth())
				return find(page, GridView.class);
		}
		return null;
	}

	/** The title of each row of grid, as its cell shows it. */
	public static List<String> rows(GridView grid) {
		List<String> rows = new ArrayList<String>();
		Adapter adapter = grid.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// A fresh cell each time with null convertView, so no recycled cell mixes rows.
			View cell = adapter.getView(i, null, grid);
			TextView status = (TextView) cell.findViewById(R.id.textView1);
			// In the Downloads grid textView1 shows the state, such as "Complete".
			rows.add(((TextView) cell.findViewById(R.id.title)).getText() + " | " + status.getText());
		}
		return rows;
	}

	/**
	 * Depth-first in child order, and the view itself counts; null when nothing matches.
	 */
	public static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}
}
