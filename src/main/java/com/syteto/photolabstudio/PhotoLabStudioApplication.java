/*
 * Passes bitmaps between screens through the single Application object; both fields stay null
 * until a screen sets them.
 */
package com.syteto.photolabstudio;

import android.app.Application;
import android.graphics.Bitmap;

/**
 * Holds the bitmaps that the screens hand on to each other: the cropped photo (previewBitmap)
 * and the picture given to the FX and share screens (shareBitmap).
 */
public class PhotoLabStudioApplication extends Application {
	public Bitmap previewBitmap;
	public Bitmap shareBitmap;
}
