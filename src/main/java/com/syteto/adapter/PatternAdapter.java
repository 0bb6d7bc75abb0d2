/*
 * Feeds a grid with one swatch per AssetCatalog.textPatterns entry, reusing ColorAdapter.swatch
 * cells and painting each with its resource.
 */
package com.syteto.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syteto.util.AssetCatalog;

/**
 * Lists the AssetCatalog.textPatterns tiles in order.
 */
public class PatternAdapter extends BaseAdapter {
	private Context context;

	public PatternAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		return AssetCatalog.textPatterns.length;
	}

	public Object getItem(int position) {
		// The item is the array entry itself, so a caller can read the chosen pattern back by grid
		// position.
		return AssetCatalog.textPatterns[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = ColorAdapter.swatch(context, convertView);
		view.setBackgroundResource(AssetCatalog.textPatterns[position]);
		return view;
	}
}
