/*
 * Downloads one URL to a file on its own thread, resuming a partial file, and reports events as
 * Handler messages. Each message's Bundle carries "event", "Path" and the VideoCash under "vd".
 * StartThread starts the thread, and run calls doInBackground, which streams the body to disk and
 * returns a result code. onPostExecute then turns that code into an OnFineshDownload or OnError
 * message. StopThread sets iscancel, which the read loop checks after each read and which
 * suppresses the finish message. Start separately sends OnStartDownload.
 */
package com.brirotec.drolle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

public class Cashingdown implements Runnable {
     public interface CashingdownListen {
		public void OnUpdateProgress(String Path, long totalSize,
				long downloadedSize, VideoCash vd);

		public void OnFineshDownload(String Path, VideoCash vd);

		public void OnCancelledDownload(String path, String msg,
				long muchDownload, VideoCash vd);

		public void OnError(String Path, VideoCash vd, String err);

		public void OnStartDownload(Cashingdown download, String Path, VideoCash vd);
		

	}

	
	int reads = 0;
	private Handler handler;
	/**
	 * Bytes read since the last progress message. A message goes out on any read that brings it to
	 * 102400 or more, and then it resets.
	 */
	long muchDownload = 0;
	private String Path;
	private VideoCash vd;
	private Activity act;
	private View Listitem;
	private TextView artist;
	private ProgressBar prog;
	long totalSize;
	int pos;
	private String Url;
	/**
	 * Volatile because StopThread writes it on the caller's thread while the download thread reads
	 * it.
	 */
	private volatile boolean iscancel;
	String Title = "";
	Bundle data = new Bundle();
	Thread backgroundthread;
	ProgressDialog progressBar;

	public void Start() {
		Bundle data = new Bundle();
		data.putSerializable("vd", vd);
		data.putString("Path", Path);
		data.putString("event", "OnStartDownload");
		Message msg = Message.obtain();
		msg.setData(data);
		handler.sendMessage(msg);
	}

	public void StartThread() {
		// backgroundthread is never cleared, so later calls do nothing, even after the first
		// thread ends.
		if (backgroundthread == null) {
			backgroundthread = new Thread(this);
			backgroundthread.start();
		}
	}

	/**
	 * Only asks the loop to stop. The partial file stays on disk and is appended to on a later
	 * run.
	 */
	public void StopThread() {
		if (backgroundthread != null) {
			iscancel = true;
		}
	}

	public Cashingdown(Activity act, String Url, String Path, VideoCash vd,
			Handler handler) {
		this.act = act;
		this.Path = Path;
		// Spaces are removed from the URL before use.
		this.Url = Url.replace(" ", "");
		this.handler = handler;
		this.vd = vd;

	}

	public static boolean isSDCardPresent() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Returns "Suc" when the loop ends (also on cancel) and "er" for a malformed URL. It returns
	 * "Con" for connection or host-lookup failures, "div" when the IOException text is exactly the
	 * no-space message, and "refresh" for any other IOException. Other exceptions propagate out of
	 * run.
	 */
	String doInBackground(Void... params) {
		String result = "";
		try {
			boolean resuming = false;
			File SDCardRoot;
			if (Cashingdown.isSDCardPresent())
				SDCardRoot = Environment.getExternalStorageDirectory();
			else
				SDCardRoot = Environment.getDataDirectory();

			Title = Path;
			// The file lives under Setting.PathSaveDir plus Path, in external storage when it is
			// mounted and in the data directory otherwise.
			File file = new File(SDCardRoot, Setting.PathSaveDir + Path);
			FileOutputStream fileOutput = null;
			
				// An existing file is appended to, and a Range header asks the server for only the
				// missing bytes, so the download resumes. A server that sends the whole body instead
				// (200, not 206) has the file written anew.
				if (file.exists()) {
					fileOutput = new FileOutputStream(file, true);
					resuming = true;
				} else {
					fileOutput = new FileOutputStream(file);
				}
			

			URL u = new URL(Url);
			HttpURLConnection c = (HttpURLConnection) u.openConnection();
			c.setRequestMethod("GET");
			if (resuming) {
				c.setRequestProperty("Range", "bytes=" + file.length() + "-");
			}
			c.connect();
			if (resuming && c.getResponseCode() == HttpURLConnection.HTTP_OK) {
				fileOutput.close();
				fileOutput = new FileOutputStream(file);
			}
			InputStream inputStream = c.getInputStream();

			// Total is the server's remaining length plus bytes already on disk; getContentLength
			// gives -1 when unknown.
			totalSize = c.getContentLength() + file.length();
			// Counting starts from the bytes already on disk. For example, 3000 bytes on disk and
			// a 206 response of 7000 give total 10000 and downloaded 3000. After a 200 restart,
			// file.length() is 0.
			long downloadedSize = file.length();

			byte[] buffer = new byte[1048576];
			int bufferLength = 0;
			Log.d("read1", inputStream.available() + ",");
			// An initial progress message goes out before any read.
			publishProgress(downloadedSize, totalSize, 2);
			// this loop reading the file
			while ((bufferLength = inputStream.read(buffer)) > 0 && !iscancel) {
				Log.d("read", bufferLength + ",");
				reads++;
				fileOutput.write(buffer, 0, bufferLength);
				downloadedSize += bufferLength;
				muchDownload += bufferLength;
				if ((int) (muchDownload / 102400) > 0) {
					publishProgress(downloadedSize, totalSize, 1);
					muchDownload = 0;
				}

			}

			fileOutput.close();
			result = "Suc";
		} catch (MalformedURLException e) {
			Log.d("er", e.toString());
			return "er";
		} catch (ConnectException e) {
			Log.d("er", e.toString());
			return "Con";
		} catch (UnknownHostException e) {
			Log.d("er", e.toString());
			return "Con";
		} catch (IOException e) {
			Log.d("er", e.toString());
			if (e.toString()
					.equals("java.io.IOException: No space left on device"))
				return "div";
			return "refresh";
		}

		return result;
	}

	/**
	 * The mode argument is not put in the message.
	 */
	private void publishProgress(long downloadedSize, long total, int mode) {

		// sends the current progress to the handler
		Bundle data = new Bundle();
		// Each message gets a fresh Bundle, so a later update cannot alter one still queued.
		data.putSerializable("vd", vd);
		data.putString("Path", Path);
		data.putString("event", "OnUpdateProgress");
		data.putLong("totalsize", total);
		data.putLong("downloaded", downloadedSize);
		Message msg = Message.obtain();
		msg.setData(data);
		handler.sendMessage(msg);

	}

	/**
	 * Runs on the download thread, so the Toast is shown on the UI thread.
	 */
	void onPostExecute(String res) {

		// so that we will notify when file has been downloaded 100%
		Bundle data = new Bundle();
		data.putSerializable("vd", vd);
		data.putString("Path", Path);
		data.putString("event", "OnFineshDownload");
		// On success the finish message is sent only when not cancelled, so a cancelled download
		// sends nothing.
		if ("Suc".equals(res)) {
			Message msg = Message.obtain();
			msg.setData(data);
			if (!iscancel)
				handler.sendMessage(msg);
		} else if ("div".equals(res)) {
			act.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(act, "No space left on device !", Toast.LENGTH_SHORT)
							.show();
				}
			});
			// Reuses data, replacing event with OnError and adding the code under "res".
			data.putSerializable("vd", vd);
			data.putString("Path", Path);
			data.putString("event", "OnError");
			data.putString("res", res);
			Message msg = Message.obtain();
			msg.setData(data);
			handler.sendMessage(msg);

		} else {
			// Every other code, including "er", "Con" and "refresh", becomes an OnError message
			// with the code under "res".
			data.putSerializable("vd", vd);
			data.putString("Path", Path);
			data.putString("event", "OnError");
			data.putString("res", res);
			Message msg = Message.obtain();
			msg.setData(data);
			handler.sendMessage(msg);

		}
	}

	protected void onPreExecute() {
		Log.d("Names", "Started");

	}

	protected void onCancelled() {

	}

	public void doProgress(Long value) {
	}

	/**
	 * Runs the download and then the result reporting, both on the thread StartThread created.
	 */
	@Override
	public void run() {
		onPostExecute(doInBackground());

	}

}
