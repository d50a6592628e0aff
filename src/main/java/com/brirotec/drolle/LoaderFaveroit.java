/*
 * Runs a YouTube search request on a worker thread and turns the response into a list of string
 * maps, one per search item, kept in the search order. loadInBackground hands the URL to GetSearch
 * and reports any exception through the LoaderError callback. GetSearch downloads the search page
 * and collects its video and playlist ids. It then fetches details for all videos in one batched
 * call and for all playlists in another, and builds channel entries from the search item itself. A
 * final pass over the search items picks the matching map for each one; gettime formats the video
 * durations for those maps.
 */
package com.brirotec.drolle;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started through onStartLoading; the delivered list may be null when the load is skipped or
 * fails.
 */
public class LoaderFaveroit extends AsyncTaskLoader<List<HashMap<String, String>>> {
	private String url;
	private Context context;
	/**
	 * Called from loadInBackground, so on the loader's worker thread rather than the UI thread.
	 */
	public  interface LoaderError
	{
		public void OnError();
	}
LoaderError listen;
	/**
	 * Selects the work done: "SearchP" skips the search, so null is delivered, while any other
	 * value, including the default empty string, runs GetSearch.
	 */
	String type="";
	public LoaderFaveroit(Context context,
			String url,String type,
			 LoaderError listen) {
		super(context);

		this.context = context;
	
		this.url = url;
		this.type =type;
		this.listen = listen;
	
	}


	@Override
	public List<HashMap<String, String>> loadInBackground() {

		// If GetSearch throws, the assignment never completes, so a failed load returns null after
		// OnError has run.
		List<HashMap<String, String>> gridItem = null;
		try {
			
			if(!type.equals("SearchP"))
			{
				
			gridItem= GetSearch(url);
			}
		
			
		} catch (Exception e) {
			 // The listener is optional; without one a failure only shows up as a null result.
			 if(listen != null)
			 {listen.OnError();}
			}
		return gridItem;
	}
	/**
	 * Every call to GetSearch clears this same list, refills it and returns it, so a list
	 * delivered earlier is emptied by the next search.
	 */
	ArrayList<HashMap<String, String>> results = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> GetSearch(String url)
	{   ArrayList<HashMap<String, String>> videos = new ArrayList<HashMap<String, String>>();
	  ArrayList<HashMap<String, String>> playlists = new ArrayList<HashMap<String, String>>();
		String page = utls.DownloadPage(url);
		JSONObject json = null;
	
		try {
			json = new JSONObject(page);
			
		} catch (JSONException e) {

			e.printStackTrace();
		}

		JSONArray jsonArray = null;
	
		try {
			jsonArray = json.getJSONArray("items");
		} catch (JSONException e1) {

			e1.printStackTrace();
		}
	
	
		results.clear();
		 // Taken once, so every "published" value in this result is measured against the same
		 // moment.
		 Calendar cal= Calendar.getInstance();

		    String videoIds="";
		    String playlistIds="";
		    // The page token is copied into every video, playlist and channel map under "next", so
		    // any entry can be used to ask for the following page.
		    String next = null;
		    try {
				next = json.getString("nextPageToken");
			} catch (JSONException e1) {
		
				e1.printStackTrace();
			} 
		// Collect the video and playlist ids of the search results
		for (int i = 0; i < jsonArray.length(); i++) {

			JSONObject jsonObject = null;
	
			try {
				jsonObject = jsonArray.getJSONObject(i);
			} catch (JSONException e1) {
			
				e1.printStackTrace();
			}
			HashMap<String, String> map = new HashMap<String, String>();
			
			
			
			try
			{
				if(jsonObject.getJSONObject("id").getString("kind").equals("youtube#video"))
				{
					String str= jsonObject.getJSONObject("id").getString("videoId");
					
				// The first id has no separator: playlist, video A, video B gives videoIds "A%2CB".
				if(videoIds.equals(""))
				{videoIds = str;
				
				
				}
				else
				{videoIds +="%2C" +str;
				
				}
				
				}
				else if(jsonObject.getJSONObject("id").getString("kind").equals("youtube#playlist"))
				{
				
					String str= jsonObject.getJSONObject("id").getString("playlistId");
					
					
					
					if(playlistIds.equals(""))
					{playlistIds = str;}
					else
					{playlistIds +="%2C" +str;}
				}
				
				
			}
			catch(JSONException e1)
			{
				
			}
			
		}
		
			if(videoIds!=null && !videoIds.equals(""))
			{
			// All ids go into a single request; videoIds is joined with %2C, an encoded comma, and
			// the statistics and contentDetails parts supply the counts and duration read below.
			String detailsUrl = "https://www.googleapis.com/youtube/v3/videos?part=id%2C+snippet%2C+contentDetails%2Cstatistics&id="
					+videoIds
					+"&key=YOUR_API_KEY";
				String details = utls.DownloadPage(detailsUrl);
				JSONObject detailsJson = null;
				
				try {
					detailsJson = new JSONObject(details);
					
				} catch (JSONException e) {

					e.printStackTrace();
				}

				JSONArray detailItems = null;
			
				try {
					detailItems = detailsJson.getJSONArray("items");
				} catch (JSONException e1) {

					e1.printStackTrace();
				}
				// Each detail item produces one map even when a field is missing; the inner catch
				// leaves the map partly filled.
				for (int i1 = 0; i1 < detailItems.length(); i1++) {
						JSONObject jsonObject = null;
				
						try {
							jsonObject = detailItems.getJSONObject(i1);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						
						HashMap<String, String> map = new HashMap<String, String>();
						
						try
						{
							map.put("IdVedio", jsonObject.getString("id"));
							map.put("numLikes", jsonObject.getJSONObject("statistics").getString("likeCount"));
							map.put("numDislikes", jsonObject.getJSONObject("statistics").getString("dislikeCount"));
							map.put("viewCount", jsonObject.getJSONObject("statistics").getString("viewCount"));
							map.put("title", jsonObject.getJSONObject("snippet").getString("title"));
							map.put("type", "video");
							map.put("next", next);
							map.put("author", jsonObject.getJSONObject("snippet").getString("channelTitle"));
							map.put("userId", jsonObject.getJSONObject("snippet").getString("channelId"));
							// The raw duration string from contentDetails is reshaped by gettime
							// before it is stored.
							map.put("duration", gettime(jsonObject.getJSONObject("contentDetails").getString("duration")));
							// Video images come from CashingVedio using the watch URL built from
							// the id, while playlists and channels use the medium thumbnail URL.
							map.put("img",CashingVedio.GetImageLocation("http://www.youtube.com/watch?v=" + jsonObject.getString("id")));
						
							// A publishedAt that fails to parse only leaves out the "published"
							// key; the other fields already put stay in the map.
							try {
								map.put("published",utls.getTimeDiff(jsonObject.getJSONObject("snippet").getString("publishedAt"),
										cal.getTime()));
							} catch (ParseException e) {

								e.printStackTrace();
							}
						}
						catch(JSONException ex)
						{
						
					
						}
						videos.add(map);
					}
			}

			
			if(playlistIds!=null && !playlistIds.equals(""))
			{
			// Playlists are batched the same way as videos, one request for every playlist id on
			// the page.
			String detailsUrl = "https://www.googleapis.com/youtube/v3/playlists?part=snippet%2C+contentDetails&id="
					+playlistIds
					+"&key=YOUR_API_KEY";
			
				String details = utls.DownloadPage(detailsUrl);
			
				JSONObject detailsJson = null;
				
				try {
					detailsJson = new JSONObject(details);
					
				} catch (JSONException e) {

					e.printStackTrace();
				}

				JSONArray detailItems = null;
			
				try {
					detailItems = detailsJson.getJSONArray("items");
				} catch (JSONException e1) {

					e1.printStackTrace();
				}
				for (int i1 = 0; i1 < detailItems.length(); i1++) {
						JSONObject jsonObject = null;
				
						try {
							jsonObject = detailItems.getJSONObject(i1);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					
						HashMap<String, String> map = new HashMap<String, String>();
						try
						{
							map.put("Idplaylist", jsonObject.getString("id"));
							map.put("title", jsonObject.getJSONObject("snippet").getString("title"));
							map.put("description", jsonObject.getJSONObject("snippet").getString("description"));
							map.put("type", "playlist");
							map.put("next", next);
							map.put("author", jsonObject.getJSONObject("snippet").getString("channelTitle"));
							map.put("userId", jsonObject.getJSONObject("snippet").getString("channelId"));
							map.put("itemCount", jsonObject.getJSONObject("contentDetails").getString("itemCount"));
							
							map.put("img", jsonObject.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("medium").getString("url"));
							
							try {
							
								map.put("published",utls.getTimeDiff(jsonObject.getJSONObject("snippet").getString("publishedAt"),
										cal.getTime()));
							} catch (ParseException e) {

								e.printStackTrace();
							}
						}
						catch(JSONException ex)
						{
					
						}
						playlists.add(map);
					}
			}
			// Each video or playlist of the search list takes the entry of videos or playlists with its
			// id; one that the response left out stays an empty map.
			// Rebuild the result list in the original search order
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObject = null;
			
					try {
						jsonObject = jsonArray.getJSONObject(i);
					} catch (JSONException e1) {
					
						e1.printStackTrace();
					}
				
					HashMap<String, String> map = new HashMap<String, String>();
					
					
					
					try
					{
						if(jsonObject.getJSONObject("id").getString("kind").equals("youtube#video"))
						{
					
						String id = jsonObject.getJSONObject("id").getString("videoId");
						// The loop does not stop at a match, so if two detail entries share an id
						// the last one wins; with no match the empty map created above is kept.
						for (HashMap<String, String> m : videos)
							if (id.equals(m.get("IdVedio")))
								map = m;
						}
						else if(jsonObject.getJSONObject("id").getString("kind").equals("youtube#playlist"))
						{
							String id = jsonObject.getJSONObject("id").getString("playlistId");
							for (HashMap<String, String> m : playlists)
								if (id.equals(m.get("Idplaylist")))
									map = m;
						}
						else if(jsonObject.getJSONObject("id").getString("kind").equals("youtube#channel"))
						{
							// Channels need no second request: the map is filled from the search
							// item's own id and snippet, and itemCount is fixed at "0".
							map.put("channelId", jsonObject.getJSONObject("id").getString("channelId"));
							map.put("title", jsonObject.getJSONObject("snippet").getString("title"));
							map.put("description", jsonObject.getJSONObject("snippet").getString("description"));
							map.put("type", "channel");
							map.put("next", next);
							map.put("itemCount", "0");
							map.put("author", jsonObject.getJSONObject("snippet").getString("channelTitle"));
							map.put("userId", jsonObject.getJSONObject("snippet").getString("channelId"));
							map.put("img", jsonObject.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("medium").getString("url"));
							
							try {
							
								map.put("published",utls.getTimeDiff(jsonObject.getJSONObject("snippet").getString("publishedAt"),
										cal.getTime()));
							} catch(JSONException ex1){} 
							catch (ParseException e) {

								e.printStackTrace();
							}
						}
						
						
					}
					catch(JSONException e1)
					{
						
					}
					// Items of any other kind, or that failed to parse, are still added as an
					// empty map, so results keeps one entry per search result.
					results.add(map);
		
				
				}
			
		return results;
		
	}
	// Converts an ISO 8601 duration such as PT1H2M3S into hh:mm:ss
	String gettime(String in)
	{
		   // The output is built piece by piece; if GetBwtTex or Long.valueOf throws, the catch
		   // keeps what was already appended and that partial string is returned.
		   String all="";
		try
		{
			// After "PT" is removed, hours are read up to "H", minutes from "H" (or from the start
			// when there are no hours) up to "M", and seconds from the last marker present up to
			// "S".
			String time = in.replace("PT", "");
		      String h="",M="",S="";
		      if (time.contains("H"))
		      {h = CashingVedio.GetBwtTex(time, "", "H");}
		    
		      // Hours are emitted only when present, so the result has three fields with hours and
		      // two without; %02d pads each number, so 5 becomes "05".
		      if (!h.equals(""))
		      {h = String.format("%02d",Long.valueOf(h));
		          if (time.contains("M"))
		          {M = CashingVedio.GetBwtTex(time, "H", "M");}
		          all += h + ":";
		      }
		      else if (time.contains("M"))
		      {M = CashingVedio.GetBwtTex(time, "", "M");}

		      if (!M.equals(""))
		      {
		          M = String.format("%02d",Long.valueOf(M));
		          if (time.contains("S"))
		          {S = CashingVedio.GetBwtTex(time, "M", "S");}
		          all += M + ":";
		      }
		      else
		      {
		          // Minutes are always emitted, as "00:" when absent, and seconds fall back to
		          // "00", so a duration with only seconds still starts with "00:".
		          all += "00:";

		          if (!h.equals("")) {
		              if (time.contains("S"))
		              {S = CashingVedio.GetBwtTex(time, "H", "S");}
		          }
		          else if (time.contains("S"))
		          {S = CashingVedio.GetBwtTex(time, "", "S");}
		      }

		      if (!S.equals(""))
		      {S = String.format("%02d",Long.valueOf(S));
		          all += S;}
		      else
		          all += "00";

	   
	}
		
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return all;
}

	/**
	 * Forcing a load on every start means no earlier result is reused; each start repeats all the
	 * network requests.
	 */
	@Override
	protected void onStartLoading() {
		forceLoad();

	}
}
