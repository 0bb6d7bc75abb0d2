/*
 * Tests the crop screen reached through AppFlow on a 400x300 quadrant photo, reading what the
 * CropperView shows or crops after clicks and synthetic touches. JUnit makes a new instance for
 * each test, so the field initialisers open a fresh app every time.
 */
package com.syteto.photolabstudio;

import static android.graphics.Color.BLUE;
import static android.graphics.Color.GREEN;
import static android.graphics.Color.RED;
import static android.graphics.Color.YELLOW;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import com.syteto.CropClasses.CropperView;
import com.syteto.photolab.shatteringeffect.R;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {
	private final CropActivity crop = AppFlow.openCrop(AppFlow.photo(400, 300));
	private final CropperView cropper = crop.findViewById(R.id.img);

	private Bitmap shown() {
		return ((BitmapDrawable) cropper.getDrawable()).getBitmap();
	}

	/** Asserts the corner colours, clockwise from top left, and the size. */
	private static void assertCorners(Bitmap b, int w, int h, int... colours) {
		assertEquals(w, b.getWidth());
		assertEquals(h, b.getHeight());
		// The order is top left, top right, bottom right, bottom left, so RED, GREEN, YELLOW, BLUE
		// is the photo unturned.
		int[] got = { b.getPixel(0, 0), b.getPixel(w - 1, 0), b.getPixel(w - 1, h - 1), b.getPixel(0, h - 1) };
		for (int i = 0; i < 4; i++)
			assertEquals("corner " + i, colours[i], got[i]);
	}

	/** Sends a touch event with one finger per x, all at y 150. */
	private void touch(int action, float... xs) {
		int[] ids = new int[xs.length];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			ids[i] = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xs[i];
			at[i].y = 150;
		}
		// Pointer ids equal indices; the trailing arguments are meta state 0, precision 1 by 1,
		// and zero device, edge flags, source and flags.
		cropper.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xs.length, ids, at, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void photoIsScaledSoItsLongerSideIs1280() {
		// 400x300 scaled by 3.2 gives 1280x960.
		assertCorners(shown(), 1280, 960, RED, GREEN, YELLOW, BLUE);
	}

	@Test
	public void rotateTurnsByNinetyDegrees() {
		crop.findViewById(R.id.btn_rotate_right).performClick();
		// A right turn brings the bottom-left blue to the top left; two left turns from there add
		// up to one left turn of the original.
		assertCorners(shown(), 960, 1280, BLUE, RED, GREEN, YELLOW);
		crop.findViewById(R.id.btn_rotate_left).performClick();
		crop.findViewById(R.id.btn_rotate_left).performClick();
		assertCorners(shown(), 960, 1280, GREEN, YELLOW, BLUE, RED);
	}

	@Test
	public void doneCropsTheFrameIntoThePreviewAndOpensTheEditorBackCloses() {
		crop.findViewById(R.id.btn_done).performClick();
		// Done also fills previewBitmap. The centred square spans photo x 160 to 1120, which still
		// straddles the 640 midline, so all four colours survive.
		assertEquals(EditingActivity.class.getName(),
				shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
		// 300 px frame on a 1280x960 photo filled at 300/960: the centred 960 px square
		assertCorners(((PhotoLabStudioApplication) crop.getApplication()).previewBitmap, 960, 960,
				RED, GREEN, YELLOW, BLUE);
		crop.findViewById(R.id.btn_back).performClick();
		assertTrue(crop.isFinishing());
	}

	@Test
	public void aFileThatIsNoImageOpensAnEmptyCropperWhoseDoneStaysPut() throws Exception {
		// A .png name holding text bytes, passed in the same path extra that MainActivity fills,
		// so decoding fails.
		File text = File.createTempFile("note", ".png");
		Files.write(text.toPath(), "not a photo".getBytes());
		CropActivity empty = Robolectric.buildActivity(CropActivity.class,
				new Intent().putExtra("path", text.getPath())).setup().get();
		assertNull(((CropperView) empty.findViewById(R.id.img)).getDrawable());
		shadowOf(empty).clearNextStartedActivities();
		empty.findViewById(R.id.btn_done).performClick();
		assertNull(shadowOf(empty).getNextStartedActivity());
	}

	@Test
	public void dragMovesTheCropAndStopsAtTheEdge() {
		// Before the drag the frame starts at photo x 160, so crop x 400 is photo x 560, left of
		// the midline.
		assertEquals(RED, cropper.getCroppedBitmap().getPixel(400, 0));
		touch(MotionEvent.ACTION_DOWN, 250);
		// 200 screen px at a 0.3125 scale is 640 photo px, which would start the frame at x 800;
		// it stops at 320, which leaves the last 960 px.
		touch(MotionEvent.ACTION_MOVE, 50);
		touch(MotionEvent.ACTION_UP, 50);
		// dragged left past the edge: the frame holds the photo's right 960 px
		Bitmap b = cropper.getCroppedBitmap();
		assertEquals(960, b.getWidth());
		assertEquals(GREEN, b.getPixel(400, 0));
		assertEquals(GREEN, b.getPixel(959, 0));
	}

	@Test
	public void pinchZoomsNoFurtherThanTheMaxZoom() {
		// Pointer index 1 goes into the action's index bits, which marks the second finger going
		// down.
		int second = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(MotionEvent.ACTION_DOWN, 60);
		touch(second, 60, 240);
		// The gap between the fingers widens from 180 to 780 px in steps of 20 px on each side,
		// far past the zoom cap.
		for (int d = 0; d <= 300; d += 20)
			touch(MotionEvent.ACTION_MOVE, 60 - d, 240 + d);
		// max zoom 300 * 2 / 1280 px per photo px: the 300 px frame holds 640 photo px
		Bitmap b = cropper.getCroppedBitmap();
		assertEquals(640, b.getWidth());
		assertEquals(640, b.getHeight());
	}
}
