/*
 * Shows the video downloads stored in CashingDataSource as grid rows, and starts, pauses, resumes
 * and deletes them. A new video starts in AddVedioCashing, which asks CashingVedio for its stream
 * urls. OnPostExcetionLoop then sizes one stream and opens a DialogLogin built with this adapter
 * as listener. onItemClick saves the chosen stream as a row and starts a Cashingdown, kept in
 * downloads under the row's database id so the row buttons can stop it. The handler given to each
 * Cashingdown turns Bundle events into progress, finish and error calls, which update the
 * "total;downloaded" data string, the in-memory rows and the database together.
 */
package com.brirotec.drolle;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Adabtervideo extends BaseAdapter implements Cashingdown.CashingdownListen, View.OnClickListener, connection, CashingVedio.CashingListen
{

	/**
	 * The rows the grid shows, reloaded from the database after each add, delete or clear;
	 * positions shift then, which is why rowOf looks rows up by id.
	 */
	private ArrayList<VideoCash> data;
	private Context activity;
	/**
	 * Static, so each new adapter replaces it with an inflater from its own context.
	 */
	private static LayoutInflater inflater = null;
	CashingDataSource database;
	public ImageLoadervedio2 imageLoader;
	private AdabtervideoListen listener;

	private NotificationManager notifyMgr;
	private Notification notification;
	private GridView list;

	/**
	 * Set to true when a refresh in OnError fails with a connection or unknown-host exception.
	 */
	private boolean stop;

	/**
	 * The last stream list handed to OnPostExcetionLoop.
	 */
	private List<YoutubeItemes> urls;

	/**
	 * Opens the database and loads every row here, so the adapter has data before the grid first
	 * asks for a count.
	 */
	public Adabtervideo(Context con, AdabtervideoListen listen)
	{
		activity = con;
		listener = listen;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		database = new CashingDataSource(con);
		database.open();
		data = database.getAllVedio();
		imageLoader = new ImageLoadervedio2(activity.getApplicationContext());
	}

	public void SetList(GridView list1)
	{
		list = list1;
	}

	/**
	 * Only fetches the NotificationManager; clearnoty needs this to have run first, since it
	 * cancels through notifyMgr.
	 */
	void StartNotifiction(String title)
	{
		notifyMgr = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

	}

	@SuppressWarnings("deprecation")
	void StartNotifictionComplete(String title)
	{

	}

	@Override
	public void OnStartGenrateLoop()
	{

	}

	@Override
	public void OnErrorExcetionLoop(AsyncTask task, VideoCash vd, String msg)
	{
		// Shows msg as a toast; the task and vd arguments are not used.
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();

	}

	@Override
	public void OnStartExcetionLoop(AsyncTask task)
	{

	}

	@Override
	public void OnPostExcetionLoop(List<YoutubeItemes> urls, final View vi, final ProgressBar prog, final TextView artist, final VideoCash vd, int valid)
	{
		try
		{
			this.urls = urls;

			// valid indexes urls; an out-of-range index or an empty list lands in the catch below
			// and is shown as a toast.
			vd.setUrl(urls.get(valid).DownloadUrl);
			urls.get(valid).VedioSize = new Utlz().getsize(vd.getUrl());
			// Stored as "bytes;0", like the byte counts OnUpdateProgress stores in the same field.
			vd.setData(setdata(urls.get(valid).VedioSize, 0));

			vd.setState("Playing");

			final List<String> descriptions = new ArrayList<String>();
			for (int i = 0; i < urls.size(); i++)
			{
				descriptions.add(urls.get(i).DescribeVedio());
			}

			// Let the quality choice dialog appear after a short delay
			new Handler().postDelayed(new Runnable()
			{

				@Override
				public void run()
				{
					((Activity) activity).runOnUiThread(new Runnable()
					{

						@Override
						public void run()
						{
							// The cast to Activity requires that the Context given to the
							// constructor be an Activity; DialogLogin gets the stream
							// descriptions, this adapter as listener, the stream list and vd.
							new DialogLogin(activity, descriptions, Adabtervideo.this, vd.getName(), urls, vd).show();
						}

					});
				}

			}, 400);

			notifyDataSetChanged();

		} catch (Exception ex)
		{
			ex.printStackTrace();
			// The task argument is null here because the failure comes from this callback, not
			// from a task.
			OnErrorExcetionLoop(null, vd, ex.toString());

		}

	}

	/**
	 * Encodes sizes in the "total;downloaded" form that datafile parses; for example,
	 * setdata(2048, 512) gives "2048;512".
	 */
	String setdata(long TotalSize2, long muchdownload2)
	{
		return String.valueOf(TotalSize2) + ";" + String.valueOf(muchdownload2);
	}

	@Override
	public void OnFineshGenrate(List<YoutubeItemes> urls)
	{

	}

	@Override
	public void OnSucssesGenrate(List<YoutubeItemes> urls)
	{

	}

	@Override
	public void OnStartDownload(Cashingdown handel, String Path, VideoCash vd)
	{
		// Stored under vd's database id, so onClick and DeleteVedio can find and stop this handle.
		downloads.put((int) vd.getId(), handel);
		StartNotifiction(vd.getName());
		try
		{
			// The incomplete count is zero-padded below 10: 7 is sent as "07", while 12 stays
			// "12".
			listener.OnChangeAdabter(database, database.getCountIncomplete() < 10 ? "0" + String.valueOf(database.getCountIncomplete()) : String.valueOf(database.getCountIncomplete()));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void OnCancelledDownload(String url, String Path, long muchDownload, VideoCash vd)
	{

	}

	/**
	 * Writes each progress report into vd, the matching row of data and the database.
	 */
	@Override
	public void OnUpdateProgress(String Path, long totalsize, long downloaded, VideoCash vd)
	{
		try
		{
			vd.setData(setdata(totalsize, downloaded));
			vd.setState("Playing");
			// rowOf finds the row by id; if the row was deleted, -1 makes data.get throw, and the
			// update is dropped in the catch.
			vd.setpos(rowOf(vd));
			data.get(vd.getpos()).setData(vd.getData());
			data.get(vd.getpos()).setState("Playing");
			// Extra set to 1 keeps getView from forcing this row back to Paused.
			data.get(vd.getpos()).setExtra(1);
			database.UpdateVedio(vd);

			// With Setting.Show off, data and the database still change, but the grid is not
			// redrawn.
			if (Setting.Show)
			{

				notifyDataSetChanged();

			}

		} catch (Exception ex)
		{
			ex.printStackTrace();
		}

	}

	@SuppressWarnings("unused")
	@Override
	public void OnFineshDownload(String Path, VideoCash vd)
	{

		StartNotifictionComplete(vd.getName());

		vd.setState("Complete");
		database.UpdateVedio(vd);

		try
		{
			// A missing row makes rowOf return -1, and the throw is ignored; the Complete state is
			// already in the database.
			data.get(rowOf(vd)).setState(vd.getState());
		} catch (Exception ex)
		{

		}
		notifyDataSetChanged();

	}

	@Override
	public void onClick(View v)
	{

		clicked = true;
		switch (v.getId())
		{
		case R.id.Img_clic:
			VideoCash vd = (VideoCash) v.getTag();

			// A Playing row is paused: its thread in downloads is stopped if there is one, and the
			// row is marked Paused.
			if ("Playing".equals(vd.getState()))
			{

				Cashingdown c = (Cashingdown) downloads.get((int) vd.getId());
				if (c != null)
				{
					c.StopThread();
				}

				vd.setState("Paused");
				database.UpdateVedio(vd);

				// vd.getpos() was set by getView when the row was drawn, so it indexes data as the
				// grid last showed it.
				data.get(vd.getpos()).setState(vd.getState());
				notifyDataSetChanged();
			} else
			{ // paused: resume the download

				vd.setState("Playing");
				database.UpdateVedio(vd);

				data.get(vd.getpos()).setState(vd.getState());
				notifyDataSetChanged();

				// Resuming starts a new Cashingdown from the stored url and path and replaces the
				// old handle in downloads.
				Cashingdown c = new Cashingdown(((Activity) activity), vd.getUrl(), vd.getPath(), vd, handler);
				c.StartThread();
				downloads.put((int) vd.getId(), c);
				StartNotifiction(vd.getName());
			}

			break;

		// Only rows in the "Playing" state are deleted through this branch.
		case R.id.Img_clic2:
			vd = (VideoCash) v.getTag();
			if ("Playing".equals(vd.getState()))
			{
				Cashingdown c = (Cashingdown) downloads.get((int) vd.getId());
				if (c != null)
				{
					c.StopThread();
				}

				// The file lives under external storage at Setting.PathSaveDir plus the row's
				// path, which is the name's hashCode string set when the row was made.
				File file = new File(Environment.getExternalStorageDirectory(), Setting.PathSaveDir + vd.getPath());
				file.delete();

				database.deleteVedio(vd);
				// Reloading data after the delete shifts the later rows up, and getView then
				// records their new positions.
				data = database.getAllVedio();
				notifyDataSetChanged();

			}
			break;

		}

	}

	/**
	 * The row of vd's download in data, found by database id, since a delete or add reloads data
	 * and moves rows; -1 when the row is gone.
	 */
	int rowOf(VideoCash vd)
	{
		for (int i = 0; i < data.size(); i++)
			if (data.get(i).getId() == vd.getId())
				return i;
		return -1;
	}

	public int getCount()
	{
		return data.size();
	}

	public Object getItem(int position)
	{
		// Returns the position itself, not the row; callers that need the row use getvedio.
		return position;
	}

	public VideoCash getvedio(int position)
	{
		return data.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * While this is false, getView pauses every unfinished row whose extra is still 0; the first
	 * button click sets it and turns that step off.
	 */
	boolean clicked = false;

	/**
	 * Reuses convertView when one is given, stores each row's position in its VideoCash for the
	 * click handlers, and sets the widgets by state.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.listdownload, null);

		TextView title = (TextView) vi.findViewById(R.id.title); // title
		TextView artist = (TextView) vi.findViewById(R.id.textView1); // artist name
		TextView view = (TextView) vi.findViewById(R.id.numviews);
		ImageView thumb = (ImageView) vi.findViewById(R.id.list_image);
		ImageView playPause = (ImageView) vi.findViewById(R.id.Img_clic);
		ImageView del = (ImageView) vi.findViewById(R.id.Img_clic2);
		ProgressBar prog = (ProgressBar) vi.findViewById(R.id.progressBar1);

		data.get(position).setpos(position);

		VideoCash vedio = data.get(position);

		if (!clicked)
		{

			datafile sizes = new datafile(vedio.getData());
			// Example: data "1000;400" with state Playing and extra 0 becomes Paused, because 1000
			// > 400 and the state is not Complete.
			if (sizes.getsize() > sizes.getsizeDownloded() && !"Complete".equals(vedio.getState()))
			{
				if (vedio.getExtra() == 0)
				{

					vedio.setState("Paused");
					data.get(vedio.getpos()).setState(vedio.getState());

				}

			}

		}

		// The delete button is made visible and wired only when Setting.ShowDelCash is set.
		if (Setting.ShowDelCash)
		{
			del.setVisibility(View.VISIBLE);
			del.setTag(vedio);
			del.setOnClickListener(this);

		}

		if ("Complete".equals(vedio.getState()))
		{

			imageLoader.DisplayImage(CashingVedio.GetImageLocation("http://www.youtube.com/watch?v=" + vedio.getVideoId()), thumb);
			title.setText(vedio.getName());
			artist.setText("Complete");
			prog.setVisibility(View.GONE);
			playPause.setVisibility(View.GONE);

		} else if ("Paused".equals(vedio.getState()))
		{

			prog.setVisibility(View.VISIBLE);
			playPause.setVisibility(View.VISIBLE);
			imageLoader.DisplayImage(CashingVedio.GetImageLocation("http://www.youtube.com/watch?v=" + vedio.getVideoId()), thumb);
			playPause.setImageResource(R.drawable.ic_av_play_lights);
			playPause.setTag(vedio);
			playPause.setOnClickListener(this);

			datafile d = new datafile(vedio.getData());

			title.setText(vedio.getName());

			// Sizes go to the progress bar in KiB: "2097152;524288" gives a max of 2048, a
			// progress of 512 and the text "25% ".
			int total = (int) (d.getsize() / 1024);
			int done = (int) (d.getsizeDownloded() / 1024);

			artist.setText(((int) ((float) d.getsizeDownloded() / d.getsize() * 100)) + "% ");
			prog.setMax(total);
			prog.setProgress(done);

		} else if ("Playing".equals(vedio.getState()))
		{
			prog.setVisibility(View.VISIBLE);
			playPause.setVisibility(View.VISIBLE);
			imageLoader.DisplayImage(CashingVedio.GetImageLocation("http://www.youtube.com/watch?v=" + vedio.getVideoId()), thumb);
			datafile d = new datafile(vedio.getData());

			title.setText(vedio.getName());

			int total = (int) (d.getsize() / 1024);
			int done = (int) (d.getsizeDownloded() / 1024);

			artist.setText(((int) ((float) d.getsizeDownloded() / d.getsize() * 100)) + "% ");
			prog.setMax(total);
			prog.setProgress(done);

			// Playing rows show the pause icon, and a click on it goes to the Playing branch of
			// onClick.
			playPause.setImageResource(R.drawable.ic_av_pause_lights);
			playPause.setTag(vedio);
			playPause.setOnClickListener(this);

		} else if ("Start".equals(vedio.getState()))
		{

			imageLoader.DisplayImage(CashingVedio.GetImageLocation("http://www.youtube.com/watch?v=" + vedio.getVideoId()), thumb);

			title.setText(vedio.getName());
			// Start rows get only a thumbnail, a title and "Starting"; no progress or button state
			// is set for them.
			artist.setText("Starting");

		}
		return vi;
	}

	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();

	}

	/**
	 * Unlike the delete button, this removes a row in any state; only a Playing row has its thread
	 * stopped first.
	 */
	public void DeleteVedio(int pos)
	{

		VideoCash vd = data.get(pos);

		if ("Playing".equals(vd.getState()))
		{
			Cashingdown c = (Cashingdown) downloads.get((int) vd.getId());
			if (c != null)
			{
				c.StopThread();
			}

		}

		File file = new File(Environment.getExternalStorageDirectory(), Setting.PathSaveDir + vd.getPath());
		file.delete();

		database.deleteVedio(vd);
		data = database.getAllVedio();
		try
		{
			listener.OnChangeAdabter(database, database.getCountIncomplete() < 10 ? "0" + String.valueOf(database.getCountIncomplete()) : String.valueOf(database.getCountIncomplete()));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		notifyDataSetChanged();

	}

	/**
	 * Builds an unsaved VideoCash with an empty url and "0;0" data, and asks CashingVedio for its
	 * streams with "mp4" and 360; nothing is written to the database here.
	 */
	public void AddVedioCashing(String IdVedio, String Name)
	{

		data = database.getAllVedio();

		VideoCash vedio = new VideoCash();
		vedio.setName(Name);
		vedio.setPath(String.valueOf(Name.hashCode()));
		vedio.setUrl("");
		vedio.setState("Playing");
		vedio.setVideoId(IdVedio);
		vedio.setData("0;0");

		Toast.makeText(activity, "البحث عن التفاصيل", 500).show();

		CashingVedio v = new CashingVedio(activity, vedio.getVideoId(), null, null, null, vedio, "mp4", 360, this);
		v.GenreteVedioUrls();

		if (Setting.Show)
		{

			notifyDataSetChanged();

		}

	}

	public void AddUrlCashing(YoutubeItemes urlVedio, String IdVedio)
	{

		// Saves a row for a stream the caller already chose, starting with an empty url and "0;0"
		// data.
		database.createVideoCash(urlVedio.Title, String.valueOf(urlVedio.Title.hashCode()), "", "Playing",IdVedio,
				"0;0", 360);
		data = database.getAllVedio();

		// This takes the last row of the reloaded list as the one just created, so it relies on
		// getAllVedio returning new rows last.
		data.get(data.size() - 1).setpos(data.size() - 1);

		VideoCash vd = data.get(data.size() - 1);

		vd.setState("Playing");
		database.UpdateVedio(vd);

		try
		{

			vd.setUrl(urlVedio.DownloadUrl);
			data.get(vd.getpos()).setUrl(vd.getUrl());

			// The size comes from the stream url and becomes the total in "size;0".
			urlVedio.VedioSize = new Utlz().getsize(vd.getUrl());
			vd.setData(setdata(urlVedio.VedioSize, 0));

			vd.setState("Playing");
			database.UpdateVedio(vd);

			data.get(vd.getpos()).setData(vd.getData());
			data.get(vd.getpos()).setState(vd.getState());

			Cashingdown c = new Cashingdown(((Activity) activity), urlVedio.DownloadUrl, vd.getPath(), vd, handler);
			c.StartThread();
			// Keyed by database id, like the other entries started here.
			downloads.put((int) vd.getId(), c);
			StartNotifiction(vd.getName());

			if (Setting.Show)
			{

				notifyDataSetChanged();

			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	// Parses the "total;downloaded" progress string of a video
	class datafile
	{

		String totalsize = "0";
		String muchdownload = "0";

		/**
		 * Splits on ";": "2048;512" gives totalsize "2048" and muchdownload "512". A string
		 * without ";" throws here, and text that is not a number throws NumberFormatException in
		 * the getters.
		 */
		datafile(String data)
		{
			parts = data.split(";");
			totalsize = parts[0];
			muchdownload = parts[1];
		}

		long getsize()
		{
			return Long.valueOf(totalsize);
		}

		private String[] parts;

		long getsizeDownloded()
		{
			return Long.valueOf(muchdownload);
		}

	}

	/**
	 * Receives the incomplete-row count as a two-digit string after a download starts or rows are
	 * deleted or cleared.
	 */
	public interface AdabtervideoListen
	{
		public void OnChangeAdabter(CashingDataSource database, String count);
	}

	public void clearnoty()
	{
		// Cancels notification id 3 through the manager fetched by StartNotifiction.
		notifyMgr.cancel(3);
	}

	/**
	 * Deletes every file in the save directory and then all rows; if listFiles returns null,
	 * nothing is cleared, the database included.
	 */
	public void clear()
	{
		File cacheDir = new File(Environment.getExternalStorageDirectory(), Setting.PathSaveDir);
		File[] files = cacheDir.listFiles();
		if (files != null)
		{
			for (File f : files)
				f.delete();

			database.deleteAllVedio();
			data = database.getAllVedio();

			notifyDataSetChanged();
			try
			{
				listener.OnChangeAdabter(database, database.getCountIncomplete() < 10 ? "0" + String.valueOf(database.getCountIncomplete()) : String.valueOf(database.getCountIncomplete()));
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onItemClick(String ID, int pos, ArrayList<HashMap<String, String>> array)
	{

	}

	/**
	 * Values are typed Object because DownloadReceiver also stores ResultReceivers here; lookups
	 * by database id cast them to Cashingdown.
	 */
	public HashMap<Integer, Object> downloads = new HashMap<Integer, Object>();

	/**
	 * Created on the thread that builds the adapter, so events sent from other threads are applied
	 * to data and views on that thread.
	 */
	private Handler handler = new Handler()
	{

		public void handleMessage(Message msg)
		{

			Bundle bundl = msg.getData();
			String event = bundl.getString("event");

			// Each message's Bundle must carry an "event" string; events with other values are
			// ignored.
			if (event.equals("OnFineshDownload"))
			{

				OnFineshDownload(bundl.getString("Path"), (VideoCash) bundl.getSerializable("vd"));

			}
			else if (event.equals("OnError"))
			{

				OnError(bundl.getString("Path"), (VideoCash) bundl.getSerializable("vd"), bundl.getString("res"));

			}
			else if (event.equals("OnUpdateProgress"))
			{

				OnUpdateProgress(bundl.getString("Path"), bundl.getLong("totalsize"), bundl.getLong("downloaded"), (VideoCash) bundl.getSerializable("vd"));
			}
		}
	};

	/**
	 * Saves vd1 with the chosen stream's url and hight_vedio, takes the last row of the reloaded
	 * list as the new one, marks it Playing and starts its Cashingdown under its id.
	 */
	@Override
	public void onItemClick(View view, int position, long id, List<YoutubeItemes> urls, VideoCash vd1)
	{

		database.createVideoCash(vd1.getName(), vd1.getPath(), urls.get(position).DownloadUrl, vd1.getState(), vd1.getVideoId(),
				vd1.getData(), urls.get(position).hight_vedio);
		data = database.getAllVedio();

		data.get(data.size() - 1).setpos(data.size() - 1);

		data.get(data.size() - 1).setState("Playing");

		VideoCash vd = data.get(data.size() - 1);
		vd.setpos(data.size() - 1);

		database.UpdateVedio(vd);
		notifyDataSetChanged();
		Cashingdown c = new Cashingdown(((Activity) activity), urls.get(position).DownloadUrl, vd.getPath(), vd, handler);

		c.StartThread();
		downloads.put((int) vd.getId(), c);
		StartNotifiction(vd.getName());

	}

	@Override
	public void OnClickListener(int id, VideoCash vd)
	{

	}

	@Override
	public void onitem()
	{

	}

	@Override
	public void OnError(String Path, VideoCash vd, String reason)
	{

		// Only the "refresh" reason is handled: streams are looked up again for the same video,
		// with vd's extra passed where AddVedioCashing passes 360. Other reasons are dropped.
		if ("refresh".equals(reason))
		{

			try
			{

				CashingVedio v = new CashingVedio(activity, vd.getVideoId(), null, null, null, vd, "mp4", vd.getExtra(),
						this);
				v.GenreteVedioUrls();

			} catch (Exception e)
			{
				Log.d("er", e.toString());
				// Connection and unknown-host failures are recognised by the prefix of the
				// exception's toString.
				if (e.toString().startsWith("java.net.ConnectException") || e.toString().startsWith("java.net.UnknownHostException:"))
				{
					Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();
					stop = true;
				}

			}
		}

	}

	/**
	 * Applies ResultReceiver results: code 8344 with progress under 100 updates the row, and code
	 * 8444 stores the sender's receiver in downloads.
	 */
	private class DownloadReceiver extends ResultReceiver
	{
		public DownloadReceiver(Handler handler)
		{

			super(handler);

		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData)
		{

			super.onReceiveResult(resultCode, resultData);

			if (resultCode == 8344)
			{

				int progress = resultData.getInt("progress");
				if (progress < 100)
				{

					VideoCash vd = (VideoCash) resultData.getSerializable("vd");
					int fileLength = resultData.getInt("fileLength");
					int total = resultData.getInt("total");

					// fileLength is stored as the total size and total as the downloaded count.
					vd.setData(setdata(fileLength, total));
					vd.setState("Playing");
					vd.setpos(rowOf(vd));

					// The database is written only when progress is a multiple of 30 (0, 30, 60 or
					// 90), while data is updated on every result.
					if (progress % 30 == 0)
					{

						database.UpdateVedio(vd);

					}
					data.get(vd.getpos()).setData(vd.getData());
					data.get(vd.getpos()).setState(vd.getState());

					if (Setting.Show)
					{

						notifyDataSetChanged();

					}

				}
			}
			else if (resultCode == 8444)
			{

				// This is keyed by list position, while the rest of downloads is keyed by database
				// id.
				downloads.put(((VideoCash) resultData.getSerializable("vd")).getpos(), (ResultReceiver) resultData
						.getParcelable("self"));
			}
		}
	}

}
