/*
 * Feeds a grid with one plain swatch per entry of AssetCatalog.colors, and holds the swatch
 * factory that the gradient and pattern adapters share.
 */
package com.syteto.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.syteto.util.AssetCatalog;

/**
 * Lists AssetCatalog.colors in order as plain swatches, so a grid position is also the index into
 * that array.
 */
public class ColorAdapter extends BaseAdapter {
	private Context context;

	public ColorAdapter(Context context, Activity activity) {
		this.context = context;
	}

	public int getCount() {
		return AssetCatalog.colors.length;
	}

	public Object getItem(int position) {
		return AssetCatalog.colors[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused cell keeps its old background until this repaints it with the colour at
		// position.
		View view = swatch(context, convertView);
		view.setBackgroundColor(AssetCatalog.colors[position]);
		return view;
	}

	/**
	 * A 40dp high cell for the swatch grids (colours, gradients, patterns), or the one the grid
	 * hands back for reuse.
	 */
	static View swatch(Context context, View convertView) {
		if (convertView != null) {
			return convertView;
		}
		View view = new View(context);
		// 40dp in pixels, truncated: at density 2.0 a cell is 80 px high.
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				(int) (40 * context.getResources().getDisplayMetrics().density)));
		return view;
	}
}
