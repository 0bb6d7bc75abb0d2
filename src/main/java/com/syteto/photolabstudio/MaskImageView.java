/*
 * Composes one picture the size of the mask: the photo under the current matrix, the overlay
 * screened on top, and both then cut by the mask's alpha. setImages must come first, since compose
 * and the touch handler read the three bitmaps. Every drag or pinch changes the matrix and
 * composes the picture again.
 */
package com.syteto.photolabstudio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows the photo cut to the mask's shape, with the overlay screened over it, in a picture of
 * the mask's size. With transformation on, one finger drags the photo and two pinch it.
 */
public class MaskImageView extends ImageView {
	private Bitmap photo, mask, overlay, picture;
	private final Matrix matrix = new Matrix();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private boolean transformation;
	private float lastX, lastY, lastSpan;

	public MaskImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Centres the photo on the mask and draws the picture anew. */
	public void setImages(Bitmap photo, Bitmap mask, Bitmap overlay) {
		this.photo = photo;
		this.mask = mask;
		this.overlay = overlay;
		// Example: a 600 x 600 mask and an 800 x 400 photo give an offset of (-100, 100).
		matrix.setTranslate((mask.getWidth() - photo.getWidth()) / 2f, (mask.getHeight() - photo.getHeight()) / 2f);
		picture = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
		compose();
		setImageBitmap(picture);
	}

	public void setTransformation(boolean enabled) {
		transformation = enabled;
	}

	private void compose() {
		// Clearing first matters because each compose draws a whole frame; otherwise earlier photo
		// positions would remain.
		picture.eraseColor(0);
		Canvas canvas = new Canvas(picture);
		paint.setXfermode(null);
		canvas.drawBitmap(photo, matrix, paint);
		// SCREEN keeps the photo under the overlay's black and lightens it under its shape.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
		// The null source rectangle stretches the whole overlay to the picture's size.
		canvas.drawBitmap(overlay, null, new Rect(0, 0, picture.getWidth(), picture.getHeight()), paint);
		// DST_IN keeps both only where the mask is opaque.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(mask, 0, 0, paint);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!transformation) {
			return super.onTouchEvent(event);
		}
		// The focus is the mean of the fingers that stay down and the span their mean distance
		// from it; a finger going up is left out so the photo does not jump.
		int action = event.getActionMasked();
		int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		int count = 0;
		float x = 0, y = 0, span = 0;
		for (int i = 0; i < event.getPointerCount(); i++) {
			if (i != skip) {
				x += event.getX(i);
				y += event.getY(i);
				count++;
			}
		}
		// count is never zero: a pointer-up event always leaves another finger down.
		x /= count;
		y /= count;
		for (int i = 0; i < event.getPointerCount(); i++) {
			if (i != skip) {
				span += Math.hypot(event.getX(i) - x, event.getY(i) - y) / count;
			}
		}
		if (action == MotionEvent.ACTION_MOVE) {
			matrix.postTranslate(x - lastX, y - lastY);
			// With one finger the span is 0, so only the drag applies. When a second finger lands,
			// its down event only records the span, so scaling starts from there without a jump.
			if (lastSpan > 0 && span > 0) {
				matrix.postScale(span / lastSpan, span / lastSpan, x, y);
			}
			compose();
		}
		lastX = x;
		lastY = y;
		lastSpan = span;
		return true;
	}
}
