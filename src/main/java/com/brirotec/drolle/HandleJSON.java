/*
 * Fetches a JSON document on a background thread and keeps its country code, country name and
 * three integer flags. fetchJSON reads the whole body and passes it to readAndParseJSON. Callers
 * wait for parsingComplete to turn false and then read the getters, which return the initial
 * key-name strings and zero until a parse succeeds.
 */
package com.brirotec.drolle;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HandleJSON {
	
	private String urlString = null;
	

	private String country_code="country_code";
	private String country_name="country_name";
	private String latitude="latitude";
	private int statecheck=0;private int stateads;
	private int stateagain=0;
	private String longitude="longitude";
	
	/**
	 * Reads true while pending and false once the attempt ends, successful or not; volatile makes
	 * the worker thread's write visible to readers.
	 */
	public volatile boolean parsingComplete = true;
	public HandleJSON(String url){
		this.urlString = url;
		Log.e("newcc", ""+url);
	}

	public String getCountry(){
		return country_code;
	}
	
	public String getcountry_name(){
		return country_name;
	}
	public String getlatitude(){
		return latitude;
	}
	public String getlongitude(){
		return longitude;
	}
	@SuppressLint("NewApi")
	public void readAndParseJSON(String in) {
		

		
			try {
				JSONObject json = new JSONObject(in);
				
				

				// A missing key throws: fields set before it keep their new values and later ones
				// keep the old, so without statecheck only the country fields change.
				country_code = json.getString("country_code");
				country_name = json.getString("country_name");
				
				statecheck = json.getInt("statecheck");
				stateagain = json.getInt("stateagain");
				stateads = json.getInt("stateads");
				
				
				Log.e("newcc", ""+statecheck);
				
				parsingComplete = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		parsingComplete = false;
	}
	public int stateagain(){
		
		return stateagain;
	}
	public int statecheck(){
		
		return statecheck;
	}
	public int stateads(){
		
		return stateads;
	}
	public void fetchJSON() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(urlString);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					// Reads may wait 10 s, connecting up to 150 s.
					conn.setReadTimeout(10000 /* milliseconds */);
					conn.setConnectTimeout(150000 /* milliseconds */);
					
					conn.connect();
					InputStream stream = conn.getInputStream();


					String data = convertStreamToString(stream);

					readAndParseJSON(data);
					
					stream.close();

				} catch (Exception e) {
					e.printStackTrace();
					parsingComplete = false;
				}
			}
		});

		thread.start();
	}

	static String convertStreamToString(java.io.InputStream is) {
	    // \A matches only at the start, so next returns the whole stream; an empty body gives "".
	    java.util.Scanner s = new java.util.Scanner(is).useDelimiter("\\A");
	    return s.hasNext() ? s.next() : "";
	}
}
