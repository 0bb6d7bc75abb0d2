/*
 * Applies colour filters pixel by pixel. Every public filter passes a small per-pixel function to
 * map, which reads the source pixels into an array, replaces each colour while keeping its alpha,
 * and writes the result into a new bitmap. rgb and clamp bound the doubles a function computes,
 * and grey gives the weighted grey that several filters start from. The class holds no state.
 */
package com.syteto.filters;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Per-pixel filters. Each returns a new ARGB_8888 bitmap of the source's size; alpha is kept and
 * results are clamped to 0..255.
 */
public class ImageFilters {

	/** Maps one pixel's red, green and blue to a new colour (its alpha is ignored). */
	private interface PixelOp {
		int apply(int r, int g, int b);
	}

	private static Bitmap map(Bitmap src, PixelOp op) {
		int w = src.getWidth(), h = src.getHeight();
		int[] pixels = new int[w * h];
		// Pixels come out row by row with stride w, so index i is the pixel at (i % w, i / w).
		src.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			// Only the low 24 bits of the op's result are used, so any alpha the op returns is
			// dropped in favour of the source's.
			pixels[i] = (c & 0xFF000000)
					| (op.apply(Color.red(c), Color.green(c), Color.blue(c)) & 0xFFFFFF);
		}
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		output.setPixels(pixels, 0, w, 0, 0, w, h);
		return output;
	}

	private static int rgb(double r, double g, double b) {
		return Color.rgb(clamp(r), clamp(g), clamp(b));
	}

	/**
	 * Clamps, then truncates: 201.3 becomes 201 and -24.2 becomes 0.
	 */
	private static int clamp(double v) {
		return (int) Math.max(0, Math.min(255, v));
	}

	private static double grey(int r, int g, int b) {
		// The weights add up to 1, so a grey pixel keeps its value; rgb(200, 100, 50) gives 124.2.
		return 0.299 * r + 0.587 * g + 0.114 * b;
	}

	/** Adds value to each channel. */
	public Bitmap applyBrightness(Bitmap src, final int value) {
		return map(src, (r, g, b) -> rgb(r + value, g + value, b + value));
	}

	/** Mixes each pixel half and half with the full colour at hue angle degree (0 red, 120 green, 240 blue). */
	public Bitmap applyTint(Bitmap src, int degree) {
		// Degree 240 gives pure blue, so rgb(200, 100, 50) becomes (100, 50, 152), with 152.5
		// truncated.
		final int t = Color.HSVToColor(new float[] { degree, 1, 1 });
		return map(src, (r, g, b) -> rgb((r + Color.red(t)) / 2.0, (g + Color.green(t)) / 2.0,
				(b + Color.blue(t)) / 2.0));
	}

	/** Turns each pixel's hue by level degrees, keeping its saturation and value. */
	public Bitmap applyHue(Bitmap src, final double level) {
		// One hsv buffer serves every pixel; map calls the function one pixel at a time, so each
		// call overwrites the buffer before reading it.
		final float[] hsv = new float[3];
		return map(src, (r, g, b) -> {
			Color.RGBToHSV(r, g, b, hsv);
			hsv[0] = (float) ((hsv[0] + level) % 360);
			return Color.HSVToColor(hsv);
		});
	}

	/** Toning: the pixel's grey plus depth, times each channel's factor. */
	public Bitmap applyToneEffect(Bitmap src, final int depth, final double red,
			final double green, final double blue) {
		return map(src, (r, g, b) -> {
			double v = grey(r, g, b) + depth;
			return rgb(v * red, v * green, v * blue);
		});
	}

	/** Scales each channel by its factor. */
	public Bitmap applyChannelEffect(Bitmap src, final double red, final double green,
			final double blue) {
		return map(src, (r, g, b) -> rgb(r * red, g * green, b * blue));
	}

	/** Pushes each channel away from the pixel's grey: value 10 doubles the distance. */
	public Bitmap applyIntensityEffect(Bitmap src, int value) {
		// Value 0 leaves the pixel as it is and -10 gives pure grey. Value 10 turns rgb(200, 100,
		// 50) into (275.8, 75.8, -24.2), which clamps to (255, 75, 0).
		final double k = 1 + value / 10.0;
		return map(src, (r, g, b) -> {
			double v = grey(r, g, b);
			return rgb(v + (r - v) * k, v + (g - v) * k, v + (b - v) * k);
		});
	}

	/** Shades with color: each channel times the colour's channel / 255. */
	public Bitmap applyColorFilter(Bitmap src, final int color) {
		return map(src, (r, g, b) -> rgb(r * Color.red(color) / 255.0,
				g * Color.green(color) / 255.0, b * Color.blue(color) / 255.0));
	}

	/** Negative. */
	public Bitmap applyNegative(Bitmap src) {
		return map(src, (r, g, b) -> Color.rgb(255 - r, 255 - g, 255 - b));
	}

	/** Greyscale. */
	public Bitmap applyGreyscale(Bitmap src) {
		return map(src, (r, g, b) -> {
			int v = clamp(grey(r, g, b));
			return Color.rgb(v, v, v);
		});
	}

	/** Posterise: four levels per channel (0, 85, 170, 255). */
	public Bitmap applyPosterise(Bitmap src) {
		// r / 64 is integer division into 0..3, so 200 becomes 3 * 85 = 255, 100 becomes 85 and 50
		// becomes 0.
		return map(src, (r, g, b) -> Color.rgb(r / 64 * 85, g / 64 * 85, b / 64 * 85));
	}

	/** Black and white: white where the grey is 128 or more. */
	public Bitmap applyBlackAndWhite(Bitmap src) {
		return map(src, (r, g, b) -> grey(r, g, b) >= 128 ? Color.WHITE : Color.BLACK);
	}

	/** Gamma 0.5: lifts the mid-tones. */
	public Bitmap applyGamma(Bitmap src) {
		return map(src, (r, g, b) -> rgb(255 * Math.sqrt(r / 255.0), 255 * Math.sqrt(g / 255.0),
				255 * Math.sqrt(b / 255.0)));
	}

	/** Swapped channels: red takes green, green takes blue, blue takes red. */
	public Bitmap applyChannelSwap(Bitmap src) {
		return map(src, (r, g, b) -> Color.rgb(g, b, r));
	}

	/** Solarise: channels above 127 are inverted. */
	public Bitmap applySolarise(Bitmap src) {
		return map(src, (r, g, b) -> Color.rgb(r > 127 ? 255 - r : r, g > 127 ? 255 - g : g,
				b > 127 ? 255 - b : b));
	}

	/** Sepia. */
	public Bitmap applySepia(Bitmap src) {
		return map(src, (r, g, b) -> rgb(0.393 * r + 0.769 * g + 0.189 * b,
				0.349 * r + 0.686 * g + 0.168 * b, 0.272 * r + 0.534 * g + 0.131 * b));
	}

	/** Night vision: the grey in the green channel only. */
	public Bitmap applyNightVision(Bitmap src) {
		return map(src, (r, g, b) -> rgb(0, grey(r, g, b), 0));
	}

	/** Faded: 60% of each channel lifted by 70. */
	public Bitmap applyFade(Bitmap src) {
		// Output stays between 70 and 223.
		return map(src, (r, g, b) -> rgb(r * 0.6 + 70, g * 0.6 + 70, b * 0.6 + 70));
	}
}
