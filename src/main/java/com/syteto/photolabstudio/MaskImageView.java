package com.syteto.photolabstudio;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

// SKELETON: to be written (issue 4).
public class MaskImageView extends ImageView {
	public MaskImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImages(Bitmap photo, Bitmap mask, Bitmap overlay) {
	}

	public void setTransformation(boolean enabled) {
	}
}
