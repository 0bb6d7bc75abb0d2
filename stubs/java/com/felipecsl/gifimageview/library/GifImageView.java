// Stand-in for the GIF view library, which is not served: the platform decodes the GIF
// (animated from API 28, only its first frame before that).
package com.felipecsl.gifimageview.library;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import java.io.IOException;
import java.nio.ByteBuffer;

public class GifImageView extends ImageView {
	/**
	 * Only the layout constructor exists; the library's view also has a context-only one.
	 */
	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Decodes the GIF and shows it. */
	public void setBytes(byte[] bytes) {
		if (Build.VERSION.SDK_INT < 28) {
			setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
			return;
		}
		try {
			setImageDrawable(ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(bytes))));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Starts the animation. */
	public void startAnimation() {
		if (getDrawable() instanceof Animatable)
			((Animatable) getDrawable()).start();
	}
}
