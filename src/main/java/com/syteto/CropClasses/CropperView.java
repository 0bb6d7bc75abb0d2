package com.syteto.CropClasses;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

// SKELETON: to be written (issue 3).
public class CropperView extends ImageView {
	public CropperView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxZoom(float maxZoom) {
	}

	public Bitmap getCroppedBitmap() {
		return null;
	}
}
