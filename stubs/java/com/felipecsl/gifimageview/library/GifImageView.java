// SKELETON: stand-in for the GIF view library, to be written (issue 7).
package com.felipecsl.gifimageview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBytes(byte[] bytes) {
	}

	public void a() {
	}
}
