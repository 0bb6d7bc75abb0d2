/*
 * Checks that MainActivity asks for AssetCatalog's permissions at start, and that a picked photo
 * reaches the crop screen as a file path.
 */
package com.syteto.photolabstudio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.syteto.util.AssetCatalog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	@Test
	public void startAsksForTheStoragePermissions() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The requested permissions must match the catalog's array in both content and order.
		assertArrayEquals(AssetCatalog.permissions,
				shadowOf(main).getLastRequestedPermission().requestedPermissions);
	}

	@Test
	public void pickedPhotoGoesToTheCropScreenAsAFilePath() {
		CropActivity crop = AppFlow.openCrop(AppFlow.photo(64, 48));
		// The path extra must name a file that decodes back to a bitmap.
		Bitmap saved = BitmapFactory.decodeFile(crop.getIntent().getStringExtra("path"));
		assertNotNull(saved);
		// The saved file keeps the picked 64x48 size.
		assertEquals(64, saved.getWidth());
		assertEquals(48, saved.getHeight());
	}
}
