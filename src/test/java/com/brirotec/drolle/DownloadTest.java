/*
 * Tests playing and downloading end to end. A test searches "cats" through the video service,
 * opens a result and chooses a stream in the DialogLogin quality dialog. It follows the new row in
 * Setting.mAdapter until it is Complete and compares the file on disk with what the stream url
 * serves. Other tests cover playing while locked, pause and resume, both ways of deleting, a full
 * disk, and resuming from a server that ignores Range.
 */
package com.brirotec.drolle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DownloadTest extends AppTest {
	/**
	 * The video id of the first "cats" result; player intents are checked against the watch url
	 * built from it.
	 */
	static final String CAT = "pTyGJMuHbEL";

	/** Searches "cats" and opens the first video; unlocked, the quality dialog comes up. */
	DialogLogin openQualityDialog(MainActivity activity) throws Exception {
		Launch.search(activity, "cats");
		click(Launch.grid(activity, 0), 0);
		Launch.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogLogin);
		return (DialogLogin) ShadowDialog.getLatestDialog();
	}

	/** Chooses the dialog's first stream and waits until its new row's download has some bytes. */
	static VideoCash startDownload(DialogLogin dialog) throws Exception {
		// The adapter appends, so the new row's index is the count before the click.
		int row = Setting.mAdapter.getCount();
		ListView streams = (ListView) dialog.findViewById(R.id.webview);
		streams.performItemClick(streams.getAdapter().getView(0, null, streams), 0, 0);
		// data holds "total;downloaded", so a value not ending in ";0" means bytes have arrived
		// for the new row.
		Launch.idleUntil(() -> Setting.mAdapter.getCount() == row + 1 && !Setting.mAdapter.getvedio(row).getData().endsWith(";0"));
		return Setting.mAdapter.getvedio(row);
	}

	/** Runs a Cashingdown of url into PathSaveDir + path on its own thread and returns the events it sent. */
	static List<String> download(MainActivity activity, String url, String path) throws Exception {
		List<String> events = new ArrayList<String>();
		// This Handler is on the main looper, so its messages arrive only when Launch.idle runs
		// it.
		Cashingdown download = new Cashingdown(activity, url, path, new VideoCash(), new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				events.add(msg.getData().getString("event"));
			}
		});
		download.StartThread();
		// join waits for the download thread to finish, so every event is posted before idle
		// delivers it.
		download.backgroundthread.join();
		Launch.idle();
		return events;
	}

	static File file(VideoCash vd) {
		return new File(Environment.getExternalStorageDirectory(), Setting.PathSaveDir + vd.getPath());
	}

	static byte[] served(String url) throws Exception {
		// Fetches the url again, giving the bytes a finished download must match.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void openingVideoWhileLockedStartsThePlayer() throws Exception {
		MainActivity activity = launch(false);
		installPlayer(activity, CAT);
		Launch.search(activity, "cats");
		click(Launch.grid(activity, 0), 0);
		// While locked, clicking a result goes straight to the player with no quality dialog.
		assertEquals("https://www.youtube.com/watch?v=" + CAT, shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void qualityDialogPlayButtonsStartThePlayer() throws Exception {
		MainActivity activity = launch(true);
		installPlayer(activity, CAT);
		DialogLogin dialog = openQualityDialog(activity);
		// getNextStartedActivity removes one intent per call, so each button must start its own.
		for (int id : new int[] { R.id.btn_play, R.id.btn_play_new }) {
			dialog.findViewById(id).performClick();
			assertEquals("https://www.youtube.com/watch?v=" + CAT, shadowOf(activity).getNextStartedActivity().getDataString());
		}
	}

	@Test
	public void chosenStreamDownloadsWithProgressToComplete() throws Exception {
		MainActivity activity = launch(true);
		DialogLogin dialog = openQualityDialog(activity);
		assertEquals("Funny cats compilation - episode 1", ((TextView) dialog.findViewById(R.id.txt_user_name)).getText());
		ListView streams = (ListView) dialog.findViewById(R.id.webview);
		List<Object> lines = new ArrayList<Object>();
		for (int i = 0; i < streams.getCount(); i++)
			lines.add(streams.getItemAtPosition(i));
		// Each line is the stream's DescribeVedio text, in the order the page lists the streams.
		assertEquals(List.of("mp4 360p", "mp4 720p", "webm 360p"), lines);
		VideoCash vd = startDownload(dialog);
		GridView downloads = Launch.grid(activity, 1);
		// While downloading, the status text is a percentage followed by a space, for example "37%
		// ".
		assertTrue(Launch.rows(downloads).get(0).matches(".* \\| \\d+% "));
		Launch.idleUntil(() -> "Complete".equals(Setting.mAdapter.getvedio(0).getState()));
		assertEquals("Funny cats compilation - episode 1 | Complete", Launch.rows(downloads).get(0));
		assertArrayEquals(served(vd.getUrl()), Files.readAllBytes(file(vd).toPath()));
		// A separate data source on the same file checks the stored row, not only the adapter's
		// copy.
		CashingDataSource database = new CashingDataSource(activity);
		database.open();
		assertEquals("Complete", database.getAllVedio().get(0).getState());
		assertEquals(0, database.getCountIncomplete());
	}

	@Test
	public void pausedDownloadResumesWithTheMissingBytes() throws Exception {
		MainActivity activity = launch(true);
		VideoCash vd = startDownload(openQualityDialog(activity));
		GridView downloads = Launch.grid(activity, 1);
		// The first Img_clic on a downloading row pauses it; the later click resumes it.
		downloads.getAdapter().getView(0, null, downloads).findViewById(R.id.Img_clic).performClick();
		assertEquals("Paused", Setting.mAdapter.getvedio(0).getState());
		Thread.sleep(300);
		// Two sizes taken 300 ms apart must match, which shows nothing is written after the pause.
		long paused = file(vd).length();
		Thread.sleep(300);
		assertEquals(paused, file(vd).length());
		byte[] whole = served(vd.getUrl());
		// A file that is only partly written shows the pause came during the download, so resuming
		// has bytes to fetch.
		assertTrue(paused > 0 && paused < whole.length);
		downloads.getAdapter().getView(0, null, downloads).findViewById(R.id.Img_clic).performClick();
		Launch.idleUntil(() -> "Complete".equals(Setting.mAdapter.getvedio(0).getState()));
		assertArrayEquals(whole, Files.readAllBytes(file(vd).toPath()));
	}

	@Test
	public void longClickDeletesFileAndRow() throws Exception {
		MainActivity activity = launch(true);
		VideoCash vd = startDownload(openQualityDialog(activity));
		Launch.idleUntil(() -> "Complete".equals(Setting.mAdapter.getvedio(0).getState()));
		assertTrue(file(vd).exists());
		GridView downloads = Launch.grid(activity, 1);
		// Calls the grid's listener directly, as a long press on row 0 would.
		downloads.getOnItemLongClickListener().onItemLongClick(downloads, downloads.getAdapter().getView(0, null, downloads), 0, 0);
		assertFalse(file(vd).exists());
		assertEquals(0, downloads.getCount());
	}

	@Test
	public void deleteButtonRemovesDownloadingFileAndRow() throws Exception {
		// Set before launch, so the adapter created during the launch shows the delete button.
		Setting.ShowDelCash = true;
		MainActivity activity = launch(true);
		VideoCash vd = startDownload(openQualityDialog(activity));
		GridView downloads = Launch.grid(activity, 1);
		// Img_clic2 deletes a row whose download is still running.
		downloads.getAdapter().getView(0, null, downloads).findViewById(R.id.Img_clic2).performClick();
		assertFalse(file(vd).exists());
		assertEquals(0, downloads.getCount());
	}

	@Test
	public void deletingAnEarlierRowLeavesTheDownloadInItsOwnRow() throws Exception {
		MainActivity activity = launch(true);
		DialogLogin first = openQualityDialog(activity);
		startDownload(first);
		GridView downloads = Launch.grid(activity, 1);
		// Pauses the first download, then opens the second search result.
		downloads.getAdapter().getView(0, null, downloads).findViewById(R.id.Img_clic).performClick();
		click(Launch.grid(activity, 0), 1);
		// Waits until a new dialog replaces the first one.
		Launch.idleUntil(() -> ShadowDialog.getLatestDialog() != first);
		startDownload((DialogLogin) ShadowDialog.getLatestDialog());
		// Deletes row 0, the paused first download; the second download then moves to row 0 and
		// must keep updating that row until it is Complete.
		downloads.getOnItemLongClickListener().onItemLongClick(downloads, downloads.getAdapter().getView(0, null, downloads), 0, 0);
		Launch.idleUntil(() -> "Complete".equals(Setting.mAdapter.getvedio(0).getState()));
		assertEquals(Arrays.asList("Funny cats compilation - episode 2 | Complete"), Launch.rows(downloads));
	}

	@Test
	public void fullDiskIsToldAndSentAsAnError() throws Exception {
		MainActivity activity = launch(true);
		File full = new File(Environment.getExternalStorageDirectory(), Setting.PathSaveDir + "full");
		full.getParentFile().mkdirs();
		// Writes to /dev/full fail with no space left, so the download's first write into this
		// path fails.
		Files.createSymbolicLink(full.toPath(), Paths.get("/dev/full"));
		List<String> events = download(activity, "http://www.youtube.com/videoplayback?id=" + CAT + "&itag=18", "full");
		assertEquals("No space left on device !", ShadowToast.getTextOfLatestToast());
		assertEquals("OnError", events.get(events.size() - 1));
	}

	@Test
	public void resumeFromAServerThatSendsTheWholeBodyRewritesTheFile() throws Exception {
		MainActivity activity = launch(true);
		byte[] body = served("http://www.youtube.com/videoplayback?id=" + CAT + "&itag=18");
		File part = new File(Environment.getExternalStorageDirectory(), Setting.PathSaveDir + "part");
		part.getParentFile().mkdirs();
		// The first 5000 bytes are already on disk, as a paused download would leave them.
		Files.write(part.toPath(), Arrays.copyOf(body, 5000));
		// This server ignores Range and sends the whole body, so the file must equal the body and
		// not the 5000 bytes plus the body.
		HttpServer server = serve(body);
		try {
			download(activity, url(server), "part");
		} finally {
			// Stops in finally so the port is freed even when the download throws.
			server.stop(0);
		}
		assertArrayEquals(body, Files.readAllBytes(part.toPath()));
	}
}
