/*
 * Drives the app through Robolectric as a user would, on a synthetic four-colour photo. openCrop
 * starts MainActivity and answers its gallery pick with a content URI backed by the photo's PNG
 * bytes, and openEditor goes on from there with Done. Each step ends in next, which checks which
 * activity was started and builds it.
 */
package com.syteto.photolabstudio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Walks the app from its start (MainActivity) as a user would, on a photo made here. */
final class AppFlow {
	private AppFlow() {
	}

	/** A w x h photo in four quadrants: red top left, green top right, blue bottom left, yellow bottom right. */
	static Bitmap photo(int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// Halves use integer division, so with odd sizes the right and bottom halves get the extra
		// pixel: for w = 5, columns 0 and 1 are red and 2 to 4 green.
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				b.setPixel(x, y, y < h / 2 ? (x < w / 2 ? Color.RED : Color.GREEN)
						: (x < w / 2 ? Color.BLUE : Color.YELLOW));
		return b;
	}

	/** Starts the app, picks the photo from the "gallery" and returns the crop screen it opens. */
	static CropActivity openCrop(Bitmap photo) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(com.syteto.photolab.shatteringeffect.R.id.btn_gallery).performClick();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// PNG is lossless, so the colours arrive exactly, and the quality argument is ignored for
		// it.
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/1");
		// The stream is registered before the result is delivered, so the URI can be read as soon
		// as the app gets it.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		// The pick intent taken above must be passed back so that the result matches the request.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		return next(main, CropActivity.class);
	}

	/** Goes on from the crop screen with Done and returns the editor. */
	static EditingActivity openEditor(Bitmap photo) {
		CropActivity crop = openCrop(photo);
		crop.findViewById(com.syteto.photolab.shatteringeffect.R.id.btn_done).performClick();
		return next(crop, EditingActivity.class);
	}

	/** Builds, shows and lays out the activity that `from` started last. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName()))
			throw new AssertionError(type.getSimpleName() + " was not started: " + intent);
		// setup runs the activity through to resumed and visible; idling the main looper then runs
		// what it posted.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}
}
