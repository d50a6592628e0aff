/*
 * Shows rows with a title and a progress bar from a list of maps, each holding "title", "progMax"
 * and "prog", and writes the percentage and the raw counts as text.
 */
package com.brirotec.drolle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class AdabtrDownloadExt extends BaseAdapter {

	private ArrayList<HashMap<String, Object>> data;
	private Context activity;
	private LayoutInflater inflater = null;

	public AdabtrDownloadExt(Context con, ArrayList<HashMap<String, Object>> items) {

		activity = con;
		// Keeps the caller's list itself rather than a copy, so the caller's changes show after
		// notifyDataSetChanged.
		data = items;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.listdownloadext, null);

		TextView title = (TextView) vi.findViewById(R.id.title); // title
		TextView artist = (TextView) vi.findViewById(R.id.textView1); // artist
		ProgressBar prog = (ProgressBar) vi.findViewById(R.id.progressBar1);

		HashMap<String, Object> row = data.get(position);
		
		prog.setMax((Integer) row.get("progMax"));
		Integer max = (Integer) row.get("progMax");
		Integer value = (Integer) row.get("prog");

		prog.setProgress((Integer) row.get("prog"));
		// For example, a prog of 50 and a progMax of 200 show "25% - 50/200"; both values must be
		// Integers for the casts above to work.
		artist.setText(String.valueOf((int) (((float) value / (float) max) * 100f) + "% - " + value + "/" + max));
		title.setText((CharSequence) row.get("title"));
		

		return vi;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

	}

}
