/*
 * Feeds a grid with one swatch per AssetCatalog.gradients entry, each built by ColorAdapter.swatch
 * and given that entry as its background resource.
 */
package com.syteto.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syteto.util.AssetCatalog;

/**
 * Lists the AssetCatalog.gradients tiles in order.
 */
public class GradientAdapter extends BaseAdapter {
	private Context context;

	public GradientAdapter(Context context, Activity activity) {
		this.context = context;
	}

	public int getCount() {
		return AssetCatalog.gradients.length;
	}

	public Object getItem(int position) {
		return AssetCatalog.gradients[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = ColorAdapter.swatch(context, convertView);
		// This is set on every call because swatch may return a cell last used for another
		// position.
		view.setBackgroundResource(AssetCatalog.gradients[position]);
		return view;
	}
}
