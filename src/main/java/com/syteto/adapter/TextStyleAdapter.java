/*
 * Feeds a list with one fixed "Abc" sample per entry of AssetCatalog.fontFiles, each drawn in the
 * typeface loaded from that asset path.
 */
package com.syteto.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syteto.util.AssetCatalog;

/**
 * Lists AssetCatalog.fontFiles in order, each as a short sample written in that font.
 */
public class TextStyleAdapter extends BaseAdapter {
	private Context context;

	public TextStyleAdapter(Context context, Activity activity) {
		this.context = context;
	}

	public int getCount() {
		return AssetCatalog.fontFiles.length;
	}

	public Object getItem(int position) {
		return AssetCatalog.fontFiles[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because this adapter hands out only TextViews. Text, size, colour and
		// gravity are set once, when a cell is made, and are kept on reuse.
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(context);
			view.setText("Abc");
			view.setTextSize(24);
			view.setTextColor(Color.BLACK);
			view.setGravity(Gravity.CENTER);
		}
		// The typeface is loaded again on every call, so a reused cell shows its new position's
		// font.
		view.setTypeface(Typeface.createFromAsset(context.getAssets(), AssetCatalog.fontFiles[position]));
		return view;
	}
}
