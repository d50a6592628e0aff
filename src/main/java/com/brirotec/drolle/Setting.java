package com.brirotec.drolle;

/**
 * Settings shared by the whole app.
 */
public class Setting {
	/** Download folder under external storage; a file is PathSaveDir + its path. */
	public static String PathSaveDir = "Drolle/";
	/** Counts page changes and opened videos; every second one shows an interstitial. */
	public static int count = 0;
	/** The shared download adapter, created on first use. */
	public static Adabtervideo mAdapter;
	/** True: download progress redraws the rows. */
	public static boolean Show = true;
	/**
	 * Static, so it outlives an activity; AppTest resets it with mAdapter and count before each
	 * test.
	 */
	public static boolean ShowDelCash = false;
}
