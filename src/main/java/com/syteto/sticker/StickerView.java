/*
 * Draws a sticker bitmap through one Matrix that holds its place, size and rotation; in edit mode
 * it also draws the outline and round handles at the mapped corners. A touch's down event is
 * tested against the handles and then the bitmap's own shape, and the mode chosen there drives the
 * moves that follow. setBitmap and setOperationListener must both be called before the view draws
 * or takes touches, since that code uses them without checks.
 */
package com.syteto.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bitmap laid over the collage under a Matrix. It fills its parent, but takes only touches that
 * land on its bitmap or, in edit mode, on its handles: delete (top left), edit (top right, text
 * stickers only) and scale/rotate (bottom right). Other touches go on to the views below.
 */
public class StickerView extends View {
	public interface OperationListener {
		void onDeleteClick(StickerView sticker);
		void onEdit(StickerView sticker);
		void onTop(StickerView sticker);
		void onClick(StickerView sticker);
	}

	private static final int DELETE_COLOR = 0xFFE53935, EDIT_COLOR = 0xFF1E88E5, SCALE_COLOR = 0xFF43A047;

	private final Matrix matrix = new Matrix();

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	private final float handleRadius;

	private Bitmap bitmap;

	private boolean isText, inEdit, moved;

	private OperationListener operationListener;

	// What the current touch does: 0 nothing more (a handle was tapped), 1 moves, 2 scales and rotates.
	private int mode;

	private float lastX, lastY;

	public StickerView(Context context) {
		super(context);
		handleRadius = 12 * context.getResources().getDisplayMetrics().density;
		paint.setStrokeWidth(2);
	}

	public void setIsText(boolean isText) {
		this.isText = isText;
	}

	/**
	 * Places the bitmap in the centre of the view; onSizeChanged keeps it there until the view has
	 * its size.
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
		invalidate();
	}

	public void setInEdit(boolean inEdit) {
		this.inEdit = inEdit;
		invalidate();
	}

	public void setOperationListener(OperationListener listener) {
		operationListener = listener;
	}

	// Takes no room of its own, so the wrap_content collage keeps the photo's size and then
	// stretches the sticker (MATCH_PARENT) over it.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize(0, spec) is 0 under AT_MOST or UNSPECIFIED and the given size under EXACTLY.
		setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Moving by half the size change keeps the bitmap's centre on the view's centre. Example:
		// a 200 x 100 bitmap set while the view is 0 x 0 sits at (-100, -50); growing to 1080 x
		// 800 moves it to (440, 350), the centred spot.
		matrix.postTranslate((w - oldw) / 2f, (h - oldh) / 2f);
	}

	/**
	 * The bitmap's corners in the view as x, y pairs: top left, top right, bottom right, bottom left.
	 */
	private float[] corners() {
		float[] points = { 0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight() };
		matrix.mapPoints(points);
		return points;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, matrix, paint);
		if (!inEdit) {
			return;
		}
		float[] p = corners();
		paint.setColor(Color.WHITE);
		for (int i = 0; i < 8; i += 2) {
			canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], paint);
		}
		paint.setColor(DELETE_COLOR);
		canvas.drawCircle(p[0], p[1], handleRadius, paint);
		if (isText) {
			paint.setColor(EDIT_COLOR);
			canvas.drawCircle(p[2], p[3], handleRadius, paint);
		}
		paint.setColor(SCALE_COLOR);
		canvas.drawCircle(p[4], p[5], handleRadius, paint);
	}

	private boolean onHandle(float[] p, int i, float x, float y) {
		return inEdit && Math.hypot(x - p[i], y - p[i + 1]) <= handleRadius;
	}

	/**
	 * Mapping the touch back through the inverse matrix makes the test follow the rotated and
	 * scaled shape, not its bounding box.
	 */
	private boolean onBitmap(float x, float y) {
		Matrix inverse = new Matrix();
		matrix.invert(inverse);
		float[] point = { x, y };
		inverse.mapPoints(point);
		return point[0] >= 0 && point[1] >= 0 && point[0] < bitmap.getWidth() && point[1] < bitmap.getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		float[] p = corners();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			moved = false;
			mode = 0;
			// Handles are checked before the body, delete first, so delete wins where handles
			// overlap on a small sticker. onHandle is false outside edit mode, so there only the
			// body counts.
			if (onHandle(p, 0, x, y)) {
				operationListener.onDeleteClick(this);
			} else if (isText && onHandle(p, 2, x, y)) {
				operationListener.onEdit(this);
			} else if (onHandle(p, 4, x, y)) {
				mode = 2;
			} else if (onBitmap(x, y)) {
				mode = 1;
				operationListener.onTop(this);
				setInEdit(true);
			} else {
				// Returning false on the down event sends the whole gesture to the views below,
				// since this view then gets no more of its events.
				return false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == 1) {
				matrix.postTranslate(x - lastX, y - lastY);
			} else if (mode == 2) {
				// Scales by how far the finger is from the centre and turns by its angle round it.
				float cx = (p[0] + p[4]) / 2, cy = (p[1] + p[5]) / 2;
				// The centre is the midpoint of the top-left and bottom-right corners. Example: a
				// finger moving from 100 to 150 px from it through a quarter turn scales by 1.5
				// and rotates by 90 degrees.
				float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
				matrix.postScale(scale, scale, cx, cy);
				matrix.postRotate((float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx)), cx, cy);
			}
			moved = true;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// Any move event, even one of zero distance, turns the tap into a drag and suppresses
			// the click.
			if (mode == 1 && !moved) {
				operationListener.onClick(this);
			}
			break;
		}
		// These are set on the down event too, so the first move measures from where the finger
		// landed.
		lastX = x;
		lastY = y;
		return true;
	}
}
