/*
 * Builds a grid over the shared Setting.mAdapter and creates that adapter the first time, with
 * this fragment as its listener. It then hands the grid to the adapter. A long click deletes the
 * row at the clicked position.
 */
package com.brirotec.drolle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * The Downloads tab: a grid of the shared download adapter; a long click deletes a download.
 */
public class ListYoutubeCash extends Fragment implements Adabtervideo.AdabtervideoListen,
		AdapterView.OnItemLongClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GridView grid = new GridView(getActivity());
		if (Setting.mAdapter == null)
			Setting.mAdapter = new Adabtervideo(getActivity(), this);
		grid.setAdapter(Setting.mAdapter);
		Setting.mAdapter.SetList(grid);
		grid.setOnItemLongClickListener(this);
		return grid;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Setting.mAdapter.DeleteVedio(position);
		// Returning true consumes the long click, so no ordinary item click follows it.
		return true;
	}

	@Override
	public void OnChangeAdabter(CashingDataSource database, String count) {
	}
}
