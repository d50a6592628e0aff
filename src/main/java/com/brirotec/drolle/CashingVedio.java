/*
 * Finds the downloadable streams of one video and reports them through a CashingListen callback.
 * GenreteVedioUrls starts a GenrateUrls AsyncTask on a video-info address built from Vedio_Id. Its
 * background thread calls GenrateItemsLoop, which calls GenrateItems until it returns a non-null
 * list. While scanning that list, GenrateItems stores in valid the index of the stream matching
 * extreq and hight. onPostExecute then runs on the UI thread and passes the list, that index and
 * the row views given to the constructor to OnPostExcetionLoop, or passes the exception text to
 * OnErrorExcetionLoop. The static helpers parse raw page text: substrings, ids, durations and
 * stream URLs.
 */
package com.brirotec.drolle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CashingVedio {
	public interface CashingListen {
		public void OnStartGenrateLoop();

		void OnFineshGenrate(List<YoutubeItemes> youtubeitemes);

		void OnSucssesGenrate(List<YoutubeItemes> youtubeitemes);

		void OnErrorExcetionLoop(AsyncTask o, VideoCash vd, String err);

		void OnStartExcetionLoop(AsyncTask d);

		void OnPostExcetionLoop(List<YoutubeItemes> result, View listitem2,
				ProgressBar prog, TextView artist, VideoCash vd, int valid);
	}

	public List<YoutubeItemes> items = new ArrayList<YoutubeItemes>();
	Utlz utl = new Utlz();
	private ArrayList<HashMap<String, Object>> data;
	String Vedio_Id;
	private VideoCash vd;
	Context context;
	CashingListen listen;
	CharSequence status;
	private AdabtrDownloadExt adbter;
	private View listitem;
	private ProgressBar prog;
	private TextView artist;
	/**
	 * Required video height; together with extreq it decides which stream GenrateItems marks as
	 * valid.
	 */
	private int hight;
	public ProgressDialog dialog;
	private YoutubeItemes item;
	private YoutubeItemes chosen;
	/**
	 * Index, in the latest item list, of the last stream that matched. It keeps its earlier value
	 * (0 at first) when nothing matches, and it is the index onPostExecute reports.
	 */
	private int valid;
	private String extreq;
	private boolean first;
	Activity activity;

	/**
	 * The row views and vd are only stored so they can be handed back through OnPostExcetionLoop.
	 */
	CashingVedio(Context context, String Vedio_Id, View listitem,
			ProgressBar prog, TextView artist, VideoCash vd, String extreq,
			int hight, CashingListen listen) {
		this.Vedio_Id = Vedio_Id;
		this.context = context;
		this.listitem = listitem;
		this.vd = vd;
		this.listen = listen;
		this.artist = artist;
		this.prog = prog;
		items = new ArrayList<YoutubeItemes>();
		utl = new Utlz();
		this.hight = hight;
		this.extreq = extreq;

	}

	/**
	 * Returns the text between the first start and the next end after it. It returns the rest of
	 * the string when end is absent, and empty when start is absent. For example,
	 * GetBwtTex("a=1&b=2", "b=", "&") finds from=6, gets to=-1 and returns "2".
	 */
	public static String GetBwtTex(String decoded, String start, String end) {
		String between;
		int from = decoded.indexOf(start);

		if (from == -1)
			between = "";
		else {

			from += start.length();
			int to = decoded.indexOf(end, from);
			if (to == -1)
				between = decoded.substring(from);
			else
				between = decoded.substring(from,
						to);
		}
		return between;
	}

	/**
	 * Builds a thumbnail address from the id that GetId extracts.
	 */
	public static String GetImageLocation(String youtubeurl) {

		return String.format("http://i3.ytimg.com/vi/%s/%s.jpg",
				GetId(youtubeurl), "default");

	}

	/**
	 * Takes everything after the first "?v=", so "watch?v=abc&t=5" gives "abc&t=5". When the
	 * marker is absent, indexOf gives -1 and +3 makes the cut at index 2.
	 */
	public static String GetId(String youtubeurl) {
		int idlocation = youtubeurl.indexOf("?v=") + 3;

		return youtubeurl.substring(idlocation);
	}

	/**
	 * Reads the text after length_seconds= up to the next literal backslash. find's result is not
	 * checked, so text without a match makes group throw IllegalStateException, and a non-numeric
	 * capture makes Long.valueOf throw NumberFormatException.
	 */
	public static long GetTime(String text) {
		Log.d("Time", "Start");
		Pattern pattern = null;
		try {
			pattern = Pattern.compile("length_seconds=(.+?)\\\\");
		} catch (Exception e) {
			Log.d("Time", e.getMessage());

		}

		Matcher mat = pattern.matcher(text);
		mat.find();
		long src = Long.valueOf(mat.group(1));
		Log.d("Time", "" + src);
		return src;

	}

	/**
	 * True when the value after 'IS_WIDESCREEN': up to the next whitespace is true, ignoring case
	 * and a trailing comma. Like GetTime, it throws when the key is absent.
	 */
	public static Boolean IsWideScreen(String text) {
		Matcher mat = Pattern.compile("'IS_WIDESCREEN':\\s+(.+?)\\s+")
				.matcher(text);
		mat.find();
		String match = mat.group(1).toLowerCase().trim();
		return (match.equals("true") || match.equals("true,"));
	}

	/**
	 * Returns null when the map is not found, because group throws before li exists. An exception
	 * after that point returns the URLs gathered so far.
	 */
	public List<String> ExtractUrls(String text) {
		Log.d("htm", text);
		Pattern pattern = Pattern
				.compile("\"url_encoded_fmt_stream_map\":\\s+\"(.+?)&");
		List<String> li = null;
		try {

			Matcher mat = pattern.matcher(text);
			mat.find();
			String src = mat.group(1);
			src = java.net.URLDecoder.decode(src);

			// every stream entry starts with the same "key=" prefix
			String first = src.substring(0, src.indexOf("=") + 1);
			// split treats first as a regex and strips it from every piece, so the next loop puts
			// it back. For example, "k=1xk=2y" splits into ["", "1x", "2y"] and becomes ["k=",
			// "k=1x", "k=2y"].
			String[] matches = src.split(first);
			li = new ArrayList<String>();
			int i;
			for (i = 0; i < matches.length; i++)
				matches[i] = first + matches[i];
			for (i = 0; i < matches.length - 1; i++) {
				String match = matches[i];
				if (match.contains("url=")) {
					// Each value tries end markers in turn (an escaped ampersand as literal text,
					// then ,url or ,sig, then a quote-comma) and keeps the first non-empty result.
					String url = GetBwtTex(match, "url=", "\\u0026");
					if (url.equals(""))
						url = GetBwtTex(match, "url=", ",url");
					if (url.equals(""))
						url = GetBwtTex(match, "url=", "\",");
					String sig = GetBwtTex(match, "sig=", "\\u0026");
					if (sig.equals(""))
						sig = GetBwtTex(match, "sig=", ",sig");
					if (sig.equals(""))
						sig = GetBwtTex(match, "sig=", "\",");
					if (sig.equals("")) {
						// The s= fallback drops the last two characters of what it finds.
						sig = GetBwtTex(match, "s=", "\\u0026");
						if (!sig.equals(""))
							sig = sig.substring(0, sig.length() - 2);
					}
					// Strips trailing commas, dots and quotes that the looser end markers leave on
					// both values.
					while (url.endsWith(",") || url.endsWith(".")
							|| url.endsWith("\""))
						url = url.substring(0, url.length() - 1);
					while (sig.endsWith(",") || sig.endsWith(".")
							|| sig.endsWith("\""))
						sig = sig.substring(0, sig.length() - 1);

					if (url == null || url.equals(""))
						continue;
					if (sig.length() > 0)
						url = url + "&signature=" + sig;

					// Keeps only entries whose signature has none of these characters or the text
					// vp. An empty signature passes, so unsigned URLs are kept too.
					if (!sig.contains("vp") && !sig.contains("\"")
							&& !sig.contains("+") && !sig.contains("&")
							&& !sig.contains(",") && !sig.contains("%"))
						li.add(url);
				}

			}
			return li;

		}

		catch (Exception e) {
			e.printStackTrace();
			return li;
		}

	}

	/**
	 * Example: "A:B+&lt;C&gt;" becomes "A-B (C)" once the entities, + and : are replaced.
	 */
	public String FormatTitle(String title) {
		return title.replace("\\", "").replace("&#39;", "'")
				.replace("&quot;", "'").replace("&lt;", "(")
				.replace("&gt;", ")").replace("+", " ").replace(":", "-");
	}

	/**
	 * Reads the first "title" content=" attribute up to its closing quote and formats it. An
	 * absent attribute gives an empty title.
	 */
	public String GetTitle(String htm) {
		Log.d("Title", "Start");

		String tit = GetBwtTex(htm, "\"title\" content=\"", "\"");
		Log.d("Title", " Title :" + tit);
		return FormatTitle(tit);

	}

	/**
	 * Runs on the calling thread, which under GenrateUrls is the background thread.
	 * OnStartGenrateLoop is therefore called off the UI thread.
	 */
	public List<YoutubeItemes> GenrateItemsLoop(String getId,
			GenrateUrls task) {
		List<YoutubeItemes> result = null;
		listen.OnStartGenrateLoop();
		while (result == null) {
			result = GenrateItems(getId);
		}
		status = "Waiting to Show ...";
		return result;
	}

	/**
	 * Among items whose getQuality is true, the last one whose Extention equals extreq and whose
	 * hight_vedio equals hight becomes chosen, and its index becomes valid. For example, with mp4
	 * and 360 and items [webm 360, mp4 360, mp4 720], all of quality, valid becomes 1. If nothing
	 * matches, chosen is null.
	 */
	public List<YoutubeItemes> GenrateItems(String url) {
		items = Utlz.DownloadWebPagef(url);
		Log.d("urls", "Load Page Url :" + url);

		chosen = null;
		for (int h = 0; h < items.size(); h++) {

			item = items.get(h);
			if (item.getQuality()) {

				Log.d("req",item.hight_vedio+"");
				Log.d("reqq",item.Extention+"");
				
				if (item.Extention.equals(extreq)) {
					if (item.hight_vedio == hight) {
						valid = h;
						Log.d("reqq",item.Extention);
						chosen = item;
					}

				}
			}
		}
		return items;

	}

	/**
	 * The running task is passed to OnStartExcetionLoop right after execute. Results arrive later
	 * through onPostExecute.
	 */
	public void GenreteVedioUrls() {

		GenrateUrls task = new GenrateUrls(context);
		task.execute("http://www.youtube.com/get_video_info?video_id=" + Vedio_Id);
		listen.OnStartExcetionLoop(task);
	}

	

	private class GenrateUrls extends
			AsyncTask<String, Long, List<YoutubeItemes>> {
		Context act = null;
		private String err;

		GenrateUrls(Context context) {
			act = context;
		}

		@Override
		protected List<YoutubeItemes> doInBackground(String... url) {
			Log.d("Name", "Download...." + url[0]);
			List<YoutubeItemes> result = null;
			try {
				result = GenrateItemsLoop(url[0], this);

			} catch (Exception ex) {

				Log.d("Error", ex.toString());
				err = ex.toString();
			}

			return result;
		}

		protected void onPostExecute(List<YoutubeItemes> result) {
			if (result != null) {
				listen.OnPostExcetionLoop(result, listitem, prog, artist, vd,
						getValidUrl(result));
			} else {
				listen.OnErrorExcetionLoop(this, vd, err);
			}
		}

		/**
		 * Ignores its argument and returns the index GenrateItems stored.
		 */
		int getValidUrl(List<YoutubeItemes> urls) {
			return valid;
		}

		protected void onPreExecute() {
			Log.d("Names", "Started");

		}

		@Override
		protected void onProgressUpdate(Long... values) {

		}

		/**
		 * Lets outside code publish progress; onProgressUpdate does nothing with it.
		 */
		public void doProgress(Long value) {
			publishProgress(value);
		}

	}
}
