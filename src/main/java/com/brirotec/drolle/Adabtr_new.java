package com.brirotec.drolle;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The grid of GridFragment: one cell per video row (thumbnail, title, author, duration, views).
 */
public class Adabtr_new extends BaseAdapter {
	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater;
	private ImageLoadervedio2 imageLoader;
	private FragmentManager fragmentManager;
	/**
	 * Read only for the last position, so a single progress bar marks that the next page is
	 * loading.
	 */
	private boolean indecator;
	/** While false (the grid is scrolling), getView starts no thumbnail. */
	public boolean loading = true;
	/** Set by GridFragment for the duration of a forced redraw. */
	public boolean loder;

	/**
	 * frame, type and fragment are not kept.
	 */
	public Adabtr_new(Context appContext, Activity activity, ArrayList<HashMap<String, String>> rows, int frame,
			String type, GridFragment fragment) {
		// The adapter keeps the caller's list itself, so SetData, Clear and LoadView change that
		// list in place.
		data = rows;
		inflater = LayoutInflater.from(activity);
		imageLoader = new ImageLoadervedio2(appContext);
	}

	public void SetfragmentManegar(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	/** Appends the rows and redraws; the caller may empty and reuse its list afterwards. */
	public void SetData(List<HashMap<String, String>> rows) {
		// A null list still redraws and leaves the rows as they were.
		if (rows != null)
			data.addAll(rows);
		notifyDataSetChanged();
	}

	public void Clear() {
		data.clear();
		notifyDataSetChanged();
	}

	/** Puts the item that related results are built around first. */
	public void LoadView(HashMap<String, String> item) {
		if (item != null)
			data.add(0, item);
		notifyDataSetChanged();
	}

	/** Shows or hides the progress bar in the last cell while the next page loads. */
	public void ShowIndecator(boolean show) {
		indecator = show;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so every id shifts when LoadView inserts at 0.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (vi == null)
			vi = inflater.inflate(R.layout.griditem, parent, false);
		HashMap<String, String> row = data.get(position);
		((TextView) vi.findViewById(R.id.title)).setText(row.get("title"));
		((TextView) vi.findViewById(R.id.textView1)).setText(row.get("author"));
		((TextView) vi.findViewById(R.id.duration)).setText(row.get("duration"));
		((TextView) vi.findViewById(R.id.numviews)).setText(row.get("viewCount"));
		// Always set, so a recycled cell does not carry the bar to another position.
		vi.findViewById(R.id.progressBar1).setVisibility(
				indecator && position == data.size() - 1 ? View.VISIBLE : View.GONE);
		ImageView img = (ImageView) vi.findViewById(R.id.list_image);
		// Thumbnails start only while loading is true, so a fling starts no fetches for cells
		// passing by.
		if (loading && row.get("img") != null)
			imageLoader.DisplayImage(row.get("img"), img);
		return vi;
	}

	/**
	 * Clears only this adapter's own loader cache.
	 */
	public void onLowMemory() {
		imageLoader.clearCache();
	}
}
