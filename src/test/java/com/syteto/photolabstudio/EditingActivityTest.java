/*
 * Tests the editor reached through AppFlow on a 200x200 quadrant photo. done clicks the done
 * button and reads the application's shareBitmap, which holds the 320x320 composite. That same
 * field is how the picture passes to FX and Share, so a test that reads it after other clicks sees
 * whatever was written last. The last two tests follow done into the share screen to save and
 * send, including when the storage folders are replaced by plain files.
 */
package com.syteto.photolabstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.syteto.photolab.shatteringeffect.R;
import com.syteto.util.ImageUtils;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditingActivityTest {
	// In the 320x320 picture, mask_1 is a triangle pointing up and overlay_1 a smaller red one.
	// The photo's quadrants meet at (160, 160); (80, 215) and (240, 215) lie in the mask only.
	private final EditingActivity editor = AppFlow.openEditor(AppFlow.photo(200, 200));

	private Bitmap done() {
		// Renders from the current state on each call, so before-and-after comparisons call it
		// twice.
		editor.findViewById(R.id.img_done).performClick();
		return ((PhotoLabStudioApplication) editor.getApplication()).shareBitmap;
	}

	@Test
	public void photoShowsCutToTheFirstMaskUnderTheFirstOverlay() {
		Bitmap picture = done();
		assertEquals(320, picture.getWidth());
		assertEquals(320, picture.getHeight());
		// 0 is a fully transparent pixel: both points lie outside the triangle mask.
		assertEquals(0, picture.getPixel(5, 5));
		assertEquals(0, picture.getPixel(60, 100));
		assertEquals(Color.BLUE, picture.getPixel(80, 215));
		assertEquals(Color.YELLOW, picture.getPixel(240, 215));
		// the red overlay screened over blue
		int lit = picture.getPixel(150, 190);
		// Screening keeps the blue channel at 255 while the overlay lifts red.
		assertEquals(255, Color.blue(lit));
		assertTrue(Color.red(lit) > 200);
	}

	private void strip(int open, int scroll, int cancel, int panel, int x, int y) {
		editor.findViewById(open).performClick();
		assertEquals(View.VISIBLE, editor.findViewById(panel).getVisibility());
		LinearLayout items = editor.findViewById(scroll);
		// Each strip lists 20 items; index 8 is the ninth, which is mask_9 in the frame strip.
		assertEquals(20, items.getChildCount());
		int before = done().getPixel(x, y);
		items.getChildAt(8).performClick();
		assertNotEquals(before, done().getPixel(x, y));
		editor.findViewById(cancel).performClick();
		assertEquals(View.GONE, editor.findViewById(panel).getVisibility());
	}

	@Test
	public void frameTapChangesTheMask() {
		// mask_9 is a circle, which covers (60, 100)
		strip(R.id.img_frame, R.id.ll_scroll_frame, R.id.btn_cancel_frame, R.id.include_frame, 60, 100);
	}

	@Test
	public void overlayTapChangesTheOverlay() {
		strip(R.id.img_overlay, R.id.ll_scroll_overlay, R.id.btn_cancel_overlay, R.id.include_overlay, 150, 190);
	}

	@Test
	public void flipSwapsLeftAndRight() {
		editor.findViewById(R.id.img_flip).performClick();
		Bitmap picture = done();
		// After the flip, the yellow quadrant is at the bottom left and the blue one at the bottom
		// right.
		assertEquals(Color.YELLOW, picture.getPixel(80, 215));
		assertEquals(Color.BLUE, picture.getPixel(240, 215));
		// FX is handed the flipped photo
		editor.findViewById(R.id.img_edit).performClick();
		Bitmap toFx = ((PhotoLabStudioApplication) editor.getApplication()).shareBitmap;
		// A quarter across and three quarters down lies in the bottom-left quadrant, which was
		// blue before the flip.
		assertEquals(Color.YELLOW, toFx.getPixel(toFx.getWidth() / 4, toFx.getHeight() * 3 / 4));
	}

	@Test
	public void dragMovesThePhotoInTheFrame() {
		View photo = editor.findViewById(R.id.img_photo);
		long t = SystemClock.uptimeMillis();
		// The six-argument obtain takes down time, event time, action, x, y and meta state; the
		// finger moves 40 px right.
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 140, 100, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 140, 100, 0));
		// (180, 215) is right of the 160 line, so blue there means the photo moved right in the
		// frame.
		assertEquals(Color.BLUE, done().getPixel(180, 215));
	}

	@Test
	public void fxResultReplacesThePhotoOnlyWhenSaved() {
		editor.findViewById(R.id.img_edit).performClick();
		Intent fx = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(FXActivity.class.getName(), fx.getComponent().getClassName());
		Bitmap edited = Bitmap.createBitmap(330, 330, Bitmap.Config.ARGB_8888);
		edited.eraseColor(Color.GREEN);
		((PhotoLabStudioApplication) editor.getApplication()).shareBitmap = edited;
		// FX's result travels in shareBitmap, so the green picture is placed there first; with
		// isSave false the photo must stay blue.
		shadowOf(editor).receiveResult(fx, Activity.RESULT_OK, new Intent().putExtra("isSave", false));
		assertEquals(Color.BLUE, done().getPixel(80, 215));
		// FX ended with no result intent
		shadowOf(editor).receiveResult(fx, Activity.RESULT_CANCELED, null);
		assertEquals(Color.BLUE, done().getPixel(80, 215));
		((PhotoLabStudioApplication) editor.getApplication()).shareBitmap = edited;
		// done() above overwrote shareBitmap with the composite, so the green bitmap is put back
		// first; with isSave true it replaces the photo.
		shadowOf(editor).receiveResult(fx, Activity.RESULT_OK, new Intent().putExtra("isSave", true));
		assertEquals(Color.GREEN, done().getPixel(80, 215));
	}

	@Test
	public void doneOpensShareWhichShowsSavesAndSends() {
		Bitmap picture = done();
		ShareActivity share = AppFlow.next(editor, ShareActivity.class);
		// This checks for the same object, not just equal pixels: Share shows the very bitmap
		// done() produced.
		assertSame(picture, ((BitmapDrawable) ((ImageView) share.findViewById(R.id.img_share)).getDrawable()).getBitmap());

		share.findViewById(R.id.btn_save).performClick();
		assertEquals("Save Image successfully", ShadowToast.getTextOfLatestToast());
		File[] saved = new File(Environment.getExternalStorageDirectory(), "Shattering Effect/MyWork").listFiles();
		assertEquals(1, saved.length);
		// A width of 320 shows that the saved file is the full composite.
		assertEquals(320, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());

		share.findViewById(R.id.btn_share).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		File temp = new File(Environment.getExternalStorageDirectory(), "Shattering Effect/Temp/temp.png");
		// The picture is sent as a file URI to temp.png, which must exist for the receiver to read
		// it.
		assertEquals(Uri.fromFile(temp), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(temp.exists());

		share.findViewById(R.id.btn_back).performClick();
		assertTrue(share.isFinishing());
	}

	@Test
	public void shareAndSaveReportAFolderThatCannotBeWritten() throws Exception {
		Bitmap picture = done();
		ShareActivity share = AppFlow.next(editor, ShareActivity.class);
		// a plain file stands where each folder should be
		File app = new File(Environment.getExternalStorageDirectory(), "Shattering Effect");
		for (String name : new String[] { "Temp", "MyWork" }) {
			File folder = new File(app, name);
			// Files are deleted first because File.delete fails on a folder that is not empty.
			File[] files = folder.listFiles();
			for (int i = 0; files != null && i < files.length; i++)
				files[i].delete();
			folder.delete();
			// createNewFile returning true confirms that a plain file now holds the folder's name.
			assertTrue(folder.createNewFile());
		}
		shadowOf(share).clearNextStartedActivities();
		share.findViewById(R.id.btn_share).performClick();
		assertNull(shadowOf(share).getNextStartedActivity());
		// Saving reports the failure by returning null.
		assertNull(ImageUtils.saveToWorkFolder(picture, share));
	}
}
