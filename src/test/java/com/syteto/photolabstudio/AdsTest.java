/*
 * Drives the editor and crop screens under Robolectric to check the promotion gift button and
 * interstitial requests. It covers the animated gift, the dialog a tap opens from
 * MainActivity.bannerList, the empty-list case, and when requests happen around screen changes.
 */
package com.syteto.photolabstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.syteto.photolab.shatteringeffect.R;
import com.syteto.util.BannerData;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsTest {
	@After
	public void clearBanners() {
		// bannerList is static, so banners added by one test would otherwise stay for the next.
		MainActivity.bannerList.clear();
	}

	private static EditingActivity editor() {
		return AppFlow.openEditor(AppFlow.photo(64, 48));
	}

	private static int centre(View v) {
		// Drawing the view into a fresh bitmap lets two calls tell whether the displayed frame
		// changed.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
	}

	/** Interstitial requests so far: each one asks ImageUtils.isInstalledFromStore, which logs. */
	private static int adRequests() {
		return ShadowLog.getLogsForTag("installer: ").size();
	}

	@Test
	public void giftButtonPlaysTheGif() throws Exception {
		ImageView gif = editor().findViewById(R.id.ads_gifview);
		assertNotNull(gif.getDrawable());
		int first = centre(gif), now = first;
		// Polls every 100 ms for up to 30 tries, about three seconds, until the centre pixel
		// differs from the first frame.
		for (int i = 0; i < 30 && now == first; i++) {
			Thread.sleep(100);
			now = centre(gif);
		}
		assertNotEquals(first, now);
	}

	@Test
	public void giftTapOpensThePromotionDialog() throws Exception {
		// One banner is enough for the dialog; its name and description are checked word for word
		// below.
		MainActivity.bannerList.add(new BannerData("b.png", "i.png", "Shapes", "Draws shapes", "com.example.shapes"));
		EditingActivity editor = editor();
		editor.findViewById(R.id.rl_ads).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Shapes", ((TextView) dialog.findViewById(R.id.txt_name)).getText().toString());
		assertEquals("Draws shapes", ((TextView) dialog.findViewById(R.id.txt_short_desc)).getText().toString());
		// Picasso retries and delivers on the looper clock: let the banner loads fail.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		}
		// After the loads fail, the dialog must still be showing and the banner view must have no
		// drawable.
		assertTrue(dialog.isShowing());
		assertNull(((ImageView) dialog.findViewById(R.id.img_banner)).getDrawable());

		dialog.findViewById(R.id.img_install).performClick();
		Intent market = shadowOf(editor.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// Install opens the store page for the banner's package through a market: URI.
		assertEquals("market://details?id=com.example.shapes", market.getDataString());
		dialog.findViewById(R.id.img_close).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void giftTapWithoutBannersDoesNothing() {
		editor().findViewById(R.id.rl_ads).performClick();
		// With an empty list the tap must show no dialog at all.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void adsNeverBlockAScreen() {
		CropActivity crop = AppFlow.openCrop(AppFlow.photo(64, 48));
		crop.findViewById(R.id.btn_done).performClick();
		// Done on the crop screen makes exactly one request and still opens the editor.
		assertEquals(1, adRequests());
		EditingActivity editor = AppFlow.next(crop, EditingActivity.class);
		View text = editor.findViewById(R.id.img_text), cancel = editor.findViewById(R.id.btn_cancel_text);
		text.performClick();
		cancel.performClick();
		text.performClick();
		// Opening the text panel, cancelling and opening it again makes no new request.
		assertEquals(1, adRequests());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.include_text).getVisibility());
		cancel.performClick();
		// The second cancel makes one request and the panel still closes, so a request does not
		// hold up the screen.
		assertEquals(2, adRequests());
		assertEquals(View.GONE, editor.findViewById(R.id.include_text).getVisibility());
	}
}
