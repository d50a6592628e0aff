package com.brirotec.drolle;

import java.io.Serializable;

/**
 * One download. data holds "total;downloaded"; extra holds the quality height, and 1 marks a row
 * active in this session; pos is the row's place in the list and is not stored.
 */
public class VideoCash implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private String name, path, url, state, videoId, data;
	private int extra;
	/**
	 * pos is not a column, so it is lost when rows are reloaded from the database.
	 */
	private int pos;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	/**
	 * For example "5000;1200" means 1200 of 5000 bytes are in; "5000;0" means none yet.
	 */
	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getExtra() {
		return extra;
	}

	public void setExtra(int extra) {
		this.extra = extra;
	}

	public int getpos() {
		return pos;
	}

	public void setpos(int pos) {
		this.pos = pos;
	}
}
