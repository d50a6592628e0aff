package com.brirotec.drolle;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Passes clicks between the pages, the quality dialog and the download adapter.
 */
public interface connection {
	public void onItemClick(String ID, int pos, ArrayList<HashMap<String, String>> array);

	/** A video was opened and written to history. */
	public void onitem();

	/** A stream was chosen in the quality dialog. */
	public void onItemClick(View view, int position, long id, List<YoutubeItemes> urls, VideoCash vd);

	public void OnClickListener(int id, VideoCash vd);
}
