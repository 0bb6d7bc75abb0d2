/*
 * Tests the FX screen opened from a fresh editor on a 200x200 quadrant photo, reading its preview
 * image after taps and slider releases. The application's shareBitmap carries the picture in from
 * the editor and, on Done, back out. The last test therefore compares it by identity before and
 * after each way of leaving.
 */
package com.syteto.photolabstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import com.syteto.photolab.shatteringeffect.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FXActivityTest {
	private static PhotoLabStudioApplication app() {
		// Robolectric has one application per test, shared by every activity the test opens.
		return (PhotoLabStudioApplication) RuntimeEnvironment.getApplication();
	}

	private static FXActivity open() {
		// The editor hands on its 330x330 picture: red top left, the quadrants meeting at 165
		EditingActivity editor = AppFlow.openEditor(AppFlow.photo(200, 200));
		editor.findViewById(R.id.img_edit).performClick();
		return AppFlow.next(editor, FXActivity.class);
	}

	private static Bitmap shown(Activity fx) {
		return ((BitmapDrawable) ((ImageView) fx.findViewById(R.id.img_fx_applied)).getDrawable())
				.getBitmap();
	}

	private static void slide(Activity fx, int id, int progress) {
		SeekBar bar = fx.findViewById(id);
		bar.setProgress(progress);
		// setProgress from code does not call onStopTrackingTouch, which the preview waits for, so
		// the test calls it directly.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	@Test
	public void tappingAnEffectAppliesItWithTheSpinner() throws InterruptedException {
		FXActivity fx = open();
		ViewGroup effects = fx.findViewById(R.id.ll_fx_effect);
		assertEquals(26, effects.getChildCount());
		effects.getChildAt(1).performClick();
		// The effect lands asynchronously: the loop allows up to 250 rounds of 20 ms, 5 s in all,
		// and idles the main looper each round so posted work runs.
		for (int i = 0; i < 250 && shown(fx).getPixel(5, 5) != Color.CYAN; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(Color.CYAN, shown(fx).getPixel(5, 5));
		// The test expects the spinner to still be visible after the result is shown.
		assertEquals(View.VISIBLE, fx.findViewById(R.id.progressbar_fx).getVisibility());
	}

	@Test
	public void tappingALightLaysItOverThePhoto() {
		FXActivity fx = open();
		fx.findViewById(R.id.fx_light).performClick();
		((ViewGroup) fx.findViewById(R.id.ll_fx_light)).getChildAt(1).performClick();
		Bitmap light = BitmapFactory.decodeResource(fx.getResources(), R.drawable.light_2);
		// The preview's pixel at (165, 165) equals the light's own pixel at (200, 200) as decoded
		// from resources, while the corner at (1, 1) keeps the photo's red.
		assertEquals(light.getPixel(200, 200), shown(fx).getPixel(165, 165));
		assertEquals(Color.RED, shown(fx).getPixel(1, 1));
	}

	@Test
	public void slidersChangeThePreviewOnRelease() {
		FXActivity fx = open();
		slide(fx, R.id.seekbar_brightness, 40);
		// Red (255, 0, 0) becomes (255, 40, 40): green and blue rise by 40 while red stays at 255.
		assertEquals(Color.rgb(255, 40, 40), shown(fx).getPixel(5, 5));
		slide(fx, R.id.seekbar_blur, 8);
		// x 160 lies 5 px from the red-green edge at 165, inside the blur at slider value 8, so it
		// mixes both colours; x 5 is far enough away to keep its colour.
		int edge = shown(fx).getPixel(160, 5);
		assertTrue(Color.red(edge) < 255 && Color.green(edge) > 40);
		assertEquals(Color.rgb(255, 40, 40), shown(fx).getPixel(5, 5));
		// Saturation 0 must turn both the solid pixel and the blurred pixel grey, with all three
		// channels equal.
		slide(fx, R.id.seekbar_saturation, 0);
		for (int c : new int[] { shown(fx).getPixel(5, 5), shown(fx).getPixel(160, 5) })
			assertTrue(Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c));
		int[][] moves = { { R.id.seekbar_contrast, 1 }, { R.id.seekbar_tint, 200 },
				{ R.id.seekbar_hue, 90 } };
		for (int[] move : moves) {
			Bitmap before = shown(fx);
			slide(fx, move[0], move[1]);
			// Contrast, tint and hue are only checked for some change against the previous
			// preview.
			assertFalse(before.sameAs(shown(fx)));
		}
	}

	@Test
	public void tabsShowOnePanelAtATime() {
		FXActivity fx = open();
		int[] tabs = { R.id.fx_light, R.id.fx_brightness, R.id.fx_contrast, R.id.fx_blur,
				R.id.fx_saturation, R.id.fx_tint, R.id.fx_hue, R.id.fx_effects };
		int[] panels = { R.id.scroll_fx_light, R.id.ll_brightness, R.id.ll_contrast, R.id.ll_blur,
				R.id.ll_saturation, R.id.ll_tint, R.id.ll_hue, R.id.scroll_fx_effect };
		for (int i = 0; i < tabs.length; i++) {
			fx.findViewById(tabs[i]).performClick();
			for (int j = 0; j < tabs.length; j++) {
				// Exactly the tapped tab is selected, and only its panel is visible.
				assertEquals(i == j, fx.findViewById(tabs[j]).isSelected());
				assertEquals(i == j, fx.findViewById(panels[j]).getVisibility() == View.VISIBLE);
			}
		}
	}

	@Test
	public void doneReturnsTheShownPictureCancelAndBackDoNot() {
		FXActivity fx = open();
		slide(fx, R.id.seekbar_brightness, 40);
		fx.findViewById(R.id.btn_fx_done).performClick();
		assertTrue(shadowOf(fx).getResultIntent().getBooleanExtra("isSave", false));
		// Done leaves the very bitmap it shows in shareBitmap.
		assertSame(shown(fx), app().shareBitmap);
		for (int way = 0; way < 2; way++) {
			fx = open();
			Bitmap photo = app().shareBitmap;
			slide(fx, R.id.seekbar_brightness, 40);
			if (way == 0)
				fx.findViewById(R.id.btn_fx_cancel).performClick();
			else
				fx.onBackPressed();
			assertTrue(fx.isFinishing());
			// Because the default is true, this check fails unless isSave is present and false.
			assertFalse(shadowOf(fx).getResultIntent().getBooleanExtra("isSave", true));
			assertSame(photo, app().shareBitmap);
		}
	}
}
