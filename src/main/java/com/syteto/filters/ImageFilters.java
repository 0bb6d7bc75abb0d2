package com.syteto.filters;

import android.graphics.Bitmap;

// SKELETON: to be written (issue 6).
public class ImageFilters {
	public Bitmap applyBrightness(Bitmap src, int value) { return src; }
	public Bitmap applyTint(Bitmap src, int degree) { return src; }
	public Bitmap applyHue(Bitmap src, double level) { return src; }
	public Bitmap applyToneEffect(Bitmap src, int depth, double red, double green, double blue) { return src; }
	public Bitmap applyChannelEffect(Bitmap src, double red, double green, double blue) { return src; }
	public Bitmap applyIntensityEffect(Bitmap src, int value) { return src; }
	public Bitmap applyColorFilter(Bitmap src, int color) { return src; }
	public Bitmap applyPresetEffect1(Bitmap src) { return src; }
	public Bitmap applyPresetEffect8(Bitmap src) { return src; }
	public Bitmap applyPresetEffect14(Bitmap src) { return src; }
	public Bitmap applyPresetEffect15(Bitmap src) { return src; }
	public Bitmap applyPresetEffect16(Bitmap src) { return src; }
	public Bitmap applyPresetEffect21(Bitmap src) { return src; }
	public Bitmap applyPresetEffect22(Bitmap src) { return src; }
	public Bitmap applyPresetEffect23(Bitmap src) { return src; }
	public Bitmap applyPresetEffect24(Bitmap src) { return src; }
	public Bitmap applyPresetEffect25(Bitmap src) { return src; }
}
