package com.syteto.util;

import android.graphics.Bitmap;

// SKELETON: to be written (issue 3).
public class BitmapRotator {
	public static Bitmap rotate(Bitmap source, float degrees) {
		return source;
	}
}
