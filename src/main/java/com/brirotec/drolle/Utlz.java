package com.brirotec.drolle;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a video's streams from its get_video_info page and the size of a stream.
 */
public class Utlz {

	/** The Content-Length of url, or -1 when it is not known. */
	public long getsize(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// HEAD asks for headers only; getContentLengthLong gives -1 when no Content-Length is
			// sent.
			conn.setRequestMethod("HEAD");
			long size = conn.getContentLengthLong();
			conn.disconnect();
			return size;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * One item per entry of the page's url_encoded_fmt_stream_map, titled with the page's title;
	 * an empty list when the page has none.
	 */
	public static List<YoutubeItemes> DownloadWebPagef(String url) {
		List<YoutubeItemes> items = new ArrayList<YoutubeItemes>();
		String page = utls.DownloadPage(url);
		if (page == null)
			return items;
		HashMap<String, String> info = decodeForm(page);
		String map = info.get("url_encoded_fmt_stream_map");
		if (map == null || map.length() == 0)
			return items;
		// Entries are comma-separated and each is itself form-encoded, hence the second
		// decodeForm.
		for (String entry : map.split(",")) {
			HashMap<String, String> stream = decodeForm(entry);
			YoutubeItemes item = new YoutubeItemes();
			item.DownloadUrl = stream.get("url");
			item.Title = info.get("title");
			String type = stream.get("type");
			if (type != null && type.startsWith("video/"))
				item.Extention = type.substring(6).split(";")[0].trim();
			item.hight_vedio = hight(stream.get("quality"));
			items.add(item);
		}
		return items;
	}

	/** The height of a quality name such as "medium" or "hd720"; 0 when unknown. */
	static int hight(String quality) {
		if (quality == null)
			return 0;
		if (quality.startsWith("hd"))
			return Integer.parseInt(quality.substring(2));
		String[] names = { "small", "medium", "large" };
		int[] hights = { 240, 360, 480 };
		for (int i = 0; i < names.length; i++)
			if (names[i].equals(quality))
				return hights[i];
		return 0;
	}

	static HashMap<String, String> decodeForm(String form) {
		HashMap<String, String> values = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			// eq > 0 skips pairs with no name or no '='; a repeated name keeps its last value.
			if (eq > 0)
				values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1)));
		}
		return values;
	}
}
