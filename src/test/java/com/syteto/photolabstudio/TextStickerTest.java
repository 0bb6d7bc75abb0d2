/*
 * Tests text stickers in the editor, which is opened fresh before each test on a 200x160 photo.
 * The collage's child 0 is the photo's MaskImageView, and each StickerView is added after it, with
 * the topmost last. Stickers and handles are located by rendering a view and taking the centre and
 * count of the pixels of one exact colour. Touches are then sent to the collage at those same
 * coordinates.
 */
package com.syteto.photolabstudio;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.syteto.photolab.shatteringeffect.R;
import com.syteto.sticker.StickerView;
import com.syteto.util.AssetCatalog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextStickerTest {
	// StickerView's handle colours: delete, edit, scale.
	static final int DELETE = 0xFFE53935, EDIT = 0xFF1E88E5, SCALE = 0xFF43A047;
	EditingActivity editor;
	FrameLayout collage;
	TextView preview;

	@Before
	public void open() {
		editor = AppFlow.openEditor(AppFlow.photo(200, 160));
		collage = editor.findViewById(R.id.fl_collage);
		preview = editor.findViewById(R.id.txt_preview);
	}

	@Test
	public void textPanelStylesThePreviewAndDoneAddsASticker() {
		editor.findViewById(R.id.img_text).performClick();
		assertEquals(View.VISIBLE, editor.findViewById(R.id.include_text).getVisibility());
		// Each change below must alter the rendered preview; changed returns the new shot as the
		// next baseline.
		Bitmap shown = shot();
		input().setText("Hello World");
		shown = changed(shown);
		tap(1, R.id.grid_text_styles, 9);
		shown = changed(shown);
		seek(R.id.seekbar_txt_size, 44);
		shown = changed(shown);
		tap(4, R.id.grid_text_gradient, 3);
		shown = changed(shown);
		// The tapped tile fills the glyphs.
		View tile = tap(5, R.id.grid_text_pattern, 5);
		shown = changed(shown);
		// [2] is the pixel count: the preview must hold over 50 pixels of the tile's top-left
		// colour.
		assertTrue(find(shown, ((BitmapDrawable) tile.getBackground()).getBitmap().getPixel(0, 0))[2] > 50);
		// pick passes no view, so the grid index alone chooses shadow colour 110.
		pick(R.id.grid_text_shadow_color, 110);
		shown = changed(shown);
		seek(R.id.seekbar_txt_shadow, 6);
		shown = changed(shown);
		// The tapped swatch's colour becomes the text colour.
		View swatch = tap(3, R.id.grid_text_color, 9);
		shown = changed(shown);
		assertEquals(((ColorDrawable) swatch.getBackground()).getColor(), preview.getCurrentTextColor());
		// Opacity 6 must change the shot, which it can because shot draws through the parent and
		// so applies the preview's alpha.
		seek(R.id.seekbar_txt_opacity, 6);
		changed(shown);
		seek(R.id.seekbar_txt_opacity, 10);
		editor.findViewById(R.id.txt_done).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, editor.findViewById(R.id.include_text).getVisibility());
		assertEquals(2, collage.getChildCount());
		// Child 1 is the new sticker, and it must hold over 100 pixels of colour 9.
		assertTrue(find(sticker(1), AssetCatalog.colors[9])[2] > 100);
	}

	@Test
	public void stickersMoveComeToTopScaleEditAndDelete() {
		addText("Big Sky", 40, 5);
		addText("Yo Yo", 30, 30);
		assertEquals(3, collage.getChildCount());
		StickerView first = sticker(1), second = sticker(2);
		float[] at = find(second, AssetCatalog.colors[30]);
		drag(at, 0, 80);
		// The colour's centre moves down by 80 px, within 1 px, following the finger.
		assertEquals(at[1] + 80, find(second, AssetCatalog.colors[30])[1], 1);
		// Both started centred: with the second moved away, the first can be touched.
		drag(find(first, AssetCatalog.colors[5]), 0, 0);
		// A plain tap on the first sticker makes it the last child, so it is drawn on top.
		assertSame(first, sticker(2));
		float[] text = find(first, AssetCatalog.colors[5]);
		drag(find(first, SCALE), 30, 30);
		// Dragging the scale handle 30 px each way must grow the text's pixel count by more than
		// half.
		assertTrue(find(first, AssetCatalog.colors[5])[2] > 1.5f * text[2]);
		// The edit handle brings back the sticker's own text, size and colour; Done replaces it.
		drag(find(first, EDIT), 0, 0);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.include_text).getVisibility());
		assertEquals("Big Sky", input().getText().toString());
		assertEquals("Big Sky", preview.getText().toString());
		assertEquals(40, ((SeekBar) editor.findViewById(R.id.seekbar_txt_size)).getProgress());
		assertEquals(AssetCatalog.colors[5], preview.getCurrentTextColor());
		input().setText("Big Sea");
		editor.findViewById(R.id.txt_done).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(3, collage.getChildCount());
		StickerView edited = sticker(2);
		// Done after editing puts a new StickerView on top rather than reusing the old one, so the
		// child count stays at 3.
		assertNotSame(first, edited);
		// The edited sticker's delete handle removes it; the next text is added, not swapped in.
		drag(find(edited, DELETE), 0, 0);
		assertEquals(2, collage.getChildCount());
		// Deleting the edited sticker leaves the photo and the second sticker, which is now at
		// index 1.
		assertSame(second, sticker(1));
		addText("New", 30, 7);
		assertEquals(3, collage.getChildCount());
		// The collage keeps the photo's size under its stickers.
		assertEquals(((MaskImageView) collage.getChildAt(0)).getDrawable().getIntrinsicHeight(), collage.getHeight());
	}

	static Bitmap draw(View v) {
		ShadowLooper.idleMainLooper();
		// Bitmap.createBitmap rejects a zero size, so the view must be laid out by this point.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	/** The preview as its panel shows it (with its alpha). */
	Bitmap shot() {
		ShadowLooper.idleMainLooper();
		Bitmap b = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		// Shifting by the preview's position maps its rectangle in the parent onto the bitmap, and
		// drawing the parent applies the view's alpha.
		canvas.translate(-preview.getLeft(), -preview.getTop());
		((View) preview.getParent()).draw(canvas);
		return b;
	}

	Bitmap changed(Bitmap before) {
		Bitmap after = shot();
		assertFalse(after.sameAs(before));
		return after;
	}

	EditText input() {
		return editor.findViewById(R.id.edt_txt_text);
	}

	/**
	 * With a null view, performItemClick still calls the item listener, with the index as both
	 * position and id.
	 */
	void pick(int grid, int index) {
		((GridView) editor.findViewById(grid)).performItemClick(null, index, index);
	}

	/** Shows the tool (by its place in the tool strip) and taps that item of its grid. */
	View tap(int tool, int grid, int index) {
		((LinearLayout) editor.findViewById(R.id.ll_txt_tools)).getChildAt(tool).performClick();
		// Idling lets the grid lay out so that getChildAt finds the item; a child index equals the
		// item's position only while the grid's first row is at the top.
		ShadowLooper.idleMainLooper();
		GridView g = editor.findViewById(grid);
		View item = g.getChildAt(index);
		g.performItemClick(item, index, index);
		return item;
	}

	void seek(int bar, int progress) {
		((SeekBar) editor.findViewById(bar)).setProgress(progress);
	}

	void addText(String text, int size, int color) {
		editor.findViewById(R.id.img_text).performClick();
		input().setText(text);
		seek(R.id.seekbar_txt_size, size);
		pick(R.id.grid_text_color, color);
		editor.findViewById(R.id.txt_done).performClick();
		ShadowLooper.idleMainLooper();
	}

	StickerView sticker(int index) {
		return (StickerView) collage.getChildAt(index);
	}

	float[] find(View v, int color) {
		return find(draw(v), color);
	}

	/** Centre and count of the pixels of that colour. */
	static float[] find(Bitmap b, int color) {
		int w = b.getWidth();
		int[] px = new int[w * b.getHeight()];
		b.getPixels(px, 0, w, 0, 0, w, b.getHeight());
		float x = 0, y = 0, n = 0;
		for (int i = 0; i < px.length; i++)
			if (px[i] == color) {
				// Index i maps to x = i % w and y = i / w: with w = 100, i = 250 is (50, 2).
				x += i % w;
				y += i / w;
				n++;
			}
		assertTrue(n > 0);
		return new float[] { x / n, y / n, n };
	}

	void drag(float[] at, float dx, float dy) {
		collage.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		collage.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_MOVE, at[0] + dx, at[1] + dy, 0));
		collage.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, at[0] + dx, at[1] + dy, 0));
	}
}
