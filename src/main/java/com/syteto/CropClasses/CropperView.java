/*
 * Shows a bitmap under a scale-and-translate matrix so that it always covers the whole view, which
 * is the crop frame. fit sets the starting cover scale and centring whenever the bitmap or the
 * view size changes. The pinch listener and the touch handler change scale and translation, and
 * apply clamps them and pushes the matrix to the view. getCroppedBitmap inverts that same matrix
 * to cut out the bitmap pixels the frame shows.
 */
package com.syteto.CropClasses;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** Shows a bitmap filling the view (the crop frame); drag moves it, pinch zooms it. */
public class CropperView extends ImageView {
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private Bitmap bitmap;
	// Absolute scale (view px per bitmap px), as CropActivity's width * 2 / 1280 reads: at most the
	// 1280 px side spans two view widths. Never below the fill scale.
	private float maxZoom;
	/**
	 * minScale is the cover scale fit sets; scale, tx and ty are the live matrix (view px = bitmap
	 * px * scale + t); lastX and lastY hold the previous touch centre.
	 */
	private float minScale, scale, tx, ty, lastX, lastY;

	public CropperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// Until setMaxZoom is called maxZoom is 0, so the upper bound falls back
						// to minScale and a pinch cannot zoom past the fill scale.
						float s = Math.min(Math.max(scale * detector.getScaleFactor(), minScale),
								Math.max(maxZoom, minScale));
						// zoom about the fingers' focus
						tx = detector.getFocusX() - (detector.getFocusX() - tx) * s / scale;
						ty = detector.getFocusY() - (detector.getFocusY() - ty) * s / scale;
						scale = s;
						apply();
						return true;
					}
				});
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		bitmap = bm;
		super.setImageBitmap(bm);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	// Centres the bitmap at the smaller scale that covers the frame; waits for the view's size.
	private void fit() {
		if (bitmap == null || getWidth() == 0)
			return;
		// Take the larger ratio so that both sides fill the frame. Example: a 1000 x 1000 view and
		// a 1280 x 960 bitmap give max(0.78, 1.04) = 1.04, a 1333 x 1000 image with tx -167 and ty
		// 0.
		minScale = Math.max((float) getWidth() / bitmap.getWidth(),
				(float) getHeight() / bitmap.getHeight());
		scale = minScale;
		tx = (getWidth() - bitmap.getWidth() * scale) / 2;
		ty = (getHeight() - bitmap.getHeight() * scale) / 2;
		apply();
	}

	// Clamps the translation so the image always covers the frame, then shows it.
	private void apply() {
		// Keeps tx within [view width - scaled width, 0] so no gap shows at either edge. The range
		// is never empty because scale is never below minScale; in the example tx runs from -333
		// to 0.
		tx = Math.min(0, Math.max(tx, getWidth() - bitmap.getWidth() * scale));
		ty = Math.min(0, Math.max(ty, getHeight() - bitmap.getHeight() * scale));
		matrix.setScale(scale, scale);
		matrix.postTranslate(tx, ty);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// drag by the centre of the fingers that stay down
		int action = event.getActionMasked();
		// A pointer-up event still lists the lifting finger, so its index is left out; the stored
		// centre then matches the next move and the image does not jump.
		int up = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		float x = 0, y = 0;
		for (int i = 0; i < event.getPointerCount(); i++)
			if (i != up) {
				x += event.getX(i);
				y += event.getY(i);
			}
		int n = event.getPointerCount() - (up < 0 ? 0 : 1);
		x /= n;
		y /= n;
		// Down and pointer changes only record the new centre. One move event may both scale (in
		// onScale) and drag.
		if (action == MotionEvent.ACTION_MOVE) {
			tx += x - lastX;
			ty += y - lastY;
			apply();
		}
		lastX = x;
		lastY = y;
		return true;
	}

	/** The part of the bitmap inside the frame, in the bitmap's pixels; null without an image. */
	public Bitmap getCroppedBitmap() {
		if (bitmap == null)
			return null;
		Matrix inverse = new Matrix();
		// With the example above, the frame maps back to left 160, top 0, width 960, height 960 in
		// bitmap pixels.
		matrix.invert(inverse);
		RectF r = new RectF(0, 0, getWidth(), getHeight());
		inverse.mapRect(r);
		int x = Math.max(0, Math.round(r.left));
		int y = Math.max(0, Math.round(r.top));
		return Bitmap.createBitmap(bitmap, x, y,
				Math.min(Math.round(r.width()), bitmap.getWidth() - x),
				Math.min(Math.round(r.height()), bitmap.getHeight() - y));
	}
}
