/*
 * Checks every filter on a two-pixel bitmap: the opaque pixel must come out as the precomputed
 * colour and the half-transparent one must keep alpha 0x80, with the size unchanged.
 */
package com.syteto.filters;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFiltersTest {
	@Test
	public void eachFilterMapsAKnownPixelAndKeepsSizeAndAlpha() {
		ImageFilters f = new ImageFilters();
		// The order here must match the rows of expected one for one.
		List<Function<Bitmap, Bitmap>> filters = Arrays.asList(b -> f.applyBrightness(b, 30),
				b -> f.applyBrightness(b, 80), b -> f.applyTint(b, 240), b -> f.applyHue(b, 120.0),
				b -> f.applyToneEffect(b, 10, 1.5, 0.6, 0.12), b -> f.applyChannelEffect(b, 1.8, 1.8, 1.8),
				b -> f.applyIntensityEffect(b, 10), b -> f.applyColorFilter(b, Color.CYAN),
				f::applyNegative, f::applyGreyscale, f::applyPosterise,
				f::applyBlackAndWhite, f::applyGamma, f::applyChannelSwap,
				f::applySolarise, f::applySepia, f::applyNightVision, f::applyFade);
		// What each makes of rgb(200, 100, 50), whose grey is 124
		int[][] expected = { { 230, 130, 80 }, { 255, 180, 130 }, { 100, 50, 152 }, { 50, 200, 100 },
				{ 201, 80, 16 }, { 255, 180, 90 }, { 255, 75, 0 }, { 0, 100, 50 }, { 55, 155, 205 },
				{ 124, 124, 124 }, { 255, 85, 0 }, { 0, 0, 0 }, { 225, 159, 112 }, { 100, 50, 200 },
				{ 55, 100, 50 }, { 164, 146, 114 }, { 0, 124, 0 }, { 190, 130, 100 } };
		// Pixel 0 checks the colour, pixel 1 only the alpha that map carries over.
		Bitmap src = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
		src.setPixel(0, 0, Color.rgb(200, 100, 50));
		src.setPixel(1, 0, Color.argb(0x80, 200, 100, 50));
		for (int i = 0; i < expected.length; i++) {
			Bitmap out = filters.get(i).apply(src);
			int[] e = expected[i];
			// Example row: the tone filter takes grey 124.2 plus 10 to 134.2, then multiplies by
			// 1.5, 0.6 and 0.12 and truncates to (201, 80, 16).
			assertEquals("filter " + i, Color.rgb(e[0], e[1], e[2]), out.getPixel(0, 0));
			assertEquals(2, out.getWidth());
			assertEquals(1, out.getHeight());
			assertEquals(0x80, Color.alpha(out.getPixel(1, 0)));
		}
	}
}
