package com.brirotec.drolle;

/**
 * One stream of a video, as listed by get_video_info.
 */
public class YoutubeItemes {
	public String DownloadUrl;
	public String Title;
	public String Extention;
	public int hight_vedio;
	/**
	 * Not filled by DownloadWebPagef.
	 */
	public long VedioSize;

	/** True for a plain video stream whose height is known. */
	public boolean getQuality() {
		return Extention != null && hight_vedio > 0;
	}

	/** The line shown in the quality dialog, for example "mp4 360p". */
	public String DescribeVedio() {
		// With Extention null and height 0 this reads "null 0p".
		return Extention + " " + hight_vedio + "p";
	}
}
