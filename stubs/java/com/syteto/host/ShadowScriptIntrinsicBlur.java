// Host stand-in: under Robolectric, RenderScript's ScriptIntrinsicBlur writes nothing. This shadow
// box-blurs the input allocation's bitmap into the output allocation's bitmap instead. Both are
// bitmap-backed (Allocation.createFromBitmap keeps the bitmap in mBitmap), so the later copyTo,
// a no-op here, is not needed.
package com.syteto.host;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.ScriptIntrinsicBlur;
import java.lang.reflect.Field;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ScriptIntrinsicBlur.class)
public class ShadowScriptIntrinsicBlur {
	private Allocation input;
	private int radius;

	@Implementation
	protected void setInput(Allocation ain) {
		input = ain;
	}

	// The box reaches radius whole pixels each way, so radii under 1 copy the input.
	@Implementation
	protected void setRadius(float r) {
		// Any value is truncated, so 8.7 acts as 8; the platform's setRadius throws for radii
		// outside the range above 0 up to 25.
		radius = (int) r;
	}

	@Implementation
	protected void forEach(Allocation aout) {
		Bitmap src = bitmap(input), dst = bitmap(aout);
		int w = src.getWidth(), h = src.getHeight();
		int[] pixels = new int[w * h];
		src.getPixels(pixels, 0, w, 0, 0, w, h);
		// Rows and then columns get a box average, not the platform's Gaussian weighting.
		pixels = pass(pass(pixels, w, h, 1, w), h, w, w, 1);
		dst.setPixels(pixels, 0, w, 0, 0, w, h);
	}

	// Averages each channel over the 2 * radius + 1 pixels along one axis (step apart, clipped at
	// the edges), for each of the lines (lineStep apart).
	private int[] pass(int[] in, int len, int lines, int step, int lineStep) {
		int[] out = new int[in.length];
		for (int l = 0; l < lines; l++)
			for (int i = 0; i < len; i++) {
				int[] sum = new int[4];
				int n = 0;
				for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++, n++)
					for (int c = 0; c < 4; c++)
						sum[c] += in[l * lineStep + k * step] >>> (c * 8) & 0xFF;
				int v = 0;
				for (int c = 0; c < 4; c++)
					v |= sum[c] / n << (c * 8);
				out[l * lineStep + i * step] = v;
			}
		return out;
	}

	private static Bitmap bitmap(Allocation a) {
		try {
			Field f = Allocation.class.getDeclaredField("mBitmap");
			f.setAccessible(true);
			return (Bitmap) f.get(a);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
