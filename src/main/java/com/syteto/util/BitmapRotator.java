/*
 * Rotates a bitmap by degrees into a new bitmap sized to the rotated bounds, with filtering on.
 */
package com.syteto.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapRotator {
	public static Bitmap rotate(Bitmap source, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}
}
