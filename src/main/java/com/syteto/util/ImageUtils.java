/*
 * Loads, resizes and saves bitmaps and locates the app's folders on external storage. An asset is
 * decoded and then scaled to a width tied to the screen width; other helpers shrink a bitmap to a
 * 100-pixel thumbnail or enlarge one to cover another with a margin. Saves write lossless PNGs
 * into a Temp or MyWork folder, named after the app_name string, under the external storage root.
 * Each save creates its folder first and returns the absolute path. Two package-manager helpers
 * read the installer and the version name.
 */
package com.syteto.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.widget.Toast;

import com.syteto.photolab.shatteringeffect.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class ImageUtils {

	/**
	 * The parameter's static type makes Java pick the Context overload below, which casts to
	 * Activity, so context must be an Activity at runtime. A fraction of 1080 sets the width to
	 * screenWidth * drawableWidth / 1080, so a 1080-wide bitmap becomes 720 wide on a 720-pixel
	 * screen.
	 */
	public static Bitmap loadAssetBitmap(Context context, String fileName) {

		AssetManager assets = context.getAssets();
		Bitmap bitmap = null;
		try {

			InputStream stream = assets.open(fileName);
			bitmap = BitmapFactory.decodeStream(stream);
			stream.close();

		} catch (IOException e) {
		}

		bitmap = scaleToScreenFraction(bitmap, context, 1080);

		return bitmap;
	}

	/**
	 * Fits the longer side to 100 pixels and truncates the other in proportion: 400x200 gives
	 * ratio 4 and 100x50, and a square gives 100x100. A side that truncates to 0, as with 1000x5,
	 * makes createScaledBitmap throw IllegalArgumentException.
	 */
	public static Bitmap scaleToThumbnail(Bitmap source) {
		Bitmap thumbnail = null;
		int finalWidth = 100;
		int finalHeight = 100;

		int width = source.getWidth();
		int height = source.getHeight();

		if (width > height) {

			float ratio = (float) width / finalWidth;
			finalHeight = (int) (height / ratio);

		} else if (height > width) {

			float ratio = (float) height / finalHeight;
			finalWidth = (int) (width / ratio);

		}

		thumbnail = Bitmap.createScaledBitmap(source, finalWidth, finalHeight,
				true);

		return thumbnail;
	}

	/**
	 * The size comes from a BitmapDrawable, which scales from the bitmap's density to the display
	 * density, so bW can differ from source.getWidth(). Multiplying before dividing leaves integer
	 * truncation to the last step, and the height follows bW's aspect.
	 */
	public static Bitmap scaleToScreenFraction(Bitmap source, Activity context,
			int fraction) {

		Display display = context.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		int width = size.x;

		BitmapDrawable bmp = new BitmapDrawable(context.getResources(), source);
		int bW = bmp.getIntrinsicWidth();
		int bH = bmp.getIntrinsicHeight();

		int finalWidth = width * bW / fraction;
		int finalHeight = finalWidth * bH / bW;

		source = Bitmap.createScaledBitmap(source, finalWidth, finalHeight,
				true);

		return source;
	}
	
	
	public static Bitmap scaleToScreenFraction(Bitmap source, Context context,
			int fraction) {

		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		int width = size.x;

		BitmapDrawable bmp = new BitmapDrawable(context.getResources(), source);
		int bW = bmp.getIntrinsicWidth();
		int bH = bmp.getIntrinsicHeight();

		int finalWidth = width * bW / fraction;
		int finalHeight = finalWidth * bH / bW;

		source = Bitmap.createScaledBitmap(source, finalWidth, finalHeight,
				true);

		return source;
	}

	/**
	 * Scales source, keeping its aspect, to cover bitmap's size plus a 10-pixel margin. A portrait
	 * source fits width first: 500x1000 over 300x400 gives width 310 and height 1000*310/500 =
	 * 620, which covers 400, so 310x620. If the height falls short, both sides grow: 500x600 over
	 * 400x600 gives 410 and 492 < 600, so height 610 and width 410*610/492 = 508. Square and
	 * landscape sources take the mirrored branch.
	 */
	public static Bitmap scaleToMatchAspect(Bitmap source, Context context,
			Bitmap bitmap) {

		int finalWidth = bitmap.getWidth();
		int finalHeight = bitmap.getHeight();

		if (source.getWidth() < source.getHeight()) {

			finalWidth = finalWidth + 10;
			int scaledHeight = source.getHeight() * finalWidth / source.getWidth();

			if (scaledHeight < finalHeight) {

				finalHeight = finalHeight + 10;
				finalWidth = finalWidth * finalHeight / scaledHeight;

			} else {

				finalHeight = scaledHeight;

			}

		} else {

			finalHeight = finalHeight + 10;
			int scaledWidth = source.getWidth() * finalHeight / source.getHeight();

			if (scaledWidth < finalWidth) {

				finalWidth = finalWidth + 10;
				finalHeight = finalHeight * finalWidth / scaledWidth;

			} else {

				finalWidth = scaledWidth;

			}

		}

		source = Bitmap.createScaledBitmap(source, finalWidth, finalHeight,
				true);

		return source;
	}

	/**
	 * The name takes a random number from 0 to 9999, so two saves can get the same name, and the
	 * later save overwrites the earlier file. The toast shows only after the stream closes without
	 * error.
	 */
	public static String saveToWorkFolder(Bitmap bitmap, Context context) {

		File dir = getWorkDirectory(context);
		Random r = new Random();
		int ri = r.nextInt(10000);

		String fileName = context.getString(R.string.app_name) + "_" + ri
				+ ".png";
		File file = new File(dir, fileName);
		String path = file.getAbsolutePath();

		try {

			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			Toast.makeText(context, "Save Image successfully",
					Toast.LENGTH_SHORT).show();

		} catch (FileNotFoundException e) {

			Log.e("GREC", e.getMessage(), e);
			return null;

		} catch (IOException e) {

			Log.e("GREC", e.getMessage(), e);
			return null;

		}

		// A failed write returns null.
		return path;
	}

	/**
	 * With overwrite true, every call writes temp.png and replaces the previous one; with false,
	 * it uses the same random naming as saveToWorkFolder.
	 */
	public static String saveToTempFolder(Bitmap bitmap, boolean overwrite,
			Context context) {

		File dir = getTempDirectory(context);
		String fileName = "temp.png";

		if (!overwrite) {

			Random r = new Random();
			int ri = r.nextInt(10000);
			fileName = context.getString(R.string.app_name) + "_" + ri + ".png";

		}

		File file = new File(dir, fileName);
		String path = file.getAbsolutePath();

		try {

			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();

		} catch (FileNotFoundException e) {

			Log.e("GREC", e.getMessage(), e);
			return null;

		} catch (IOException e) {

			Log.e("GREC", e.getMessage(), e);
			return null;

		}

		return path;
	}

	// The installer is only logged; the result is always true.
	public static boolean isInstalledFromStore(Context context) {
		try {
			PackageManager pckManager = context.getPackageManager();
			String installer = pckManager.getInstallerPackageName(context
					.getPackageName());
			Log.e("installer: ", installer + "");
			
			if (!TextUtils.isEmpty(installer)) {
				if (installer.contains("com.android.vending")) {
					return true;
				}
			}
		} catch (Throwable e) {
		}
	   return true;
	}
	
	/**
	 * An empty array gives false, not true; otherwise the result is true only when every pixel is
	 * 0.
	 */
	public static boolean allZero(int[] pixels) {

		if (pixels.length < 1) {

			return false;

		}

		for (int i : pixels) {

			if (i != 0) {

				return false;

			}

		}

		return true;
	}
	
	
	 public static String getVersionName(Context context){
		    PackageInfo packageInfo = null;
			try {
				packageInfo = context.getPackageManager().getPackageInfo(
				    context.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		    return packageInfo.versionName;
		}
	 
	 public static File getTempDirectory(Context context) {

			String root = Environment.getExternalStorageDirectory().toString();

			String appName = context.getResources().getString(
					R.string.app_name);

			File dir = new File(root + "/" + appName + "/Temp/");
			// The mkdirs result is ignored. If creation fails, the returned dir does not exist and
			// the save methods log a FileNotFoundException and return null.
			dir.mkdirs();

			return dir;
		}

		public static File getWorkDirectory(Context context) {

			String root = Environment.getExternalStorageDirectory().toString();

			String appName = context.getResources().getString(
					R.string.app_name);

			File dir = new File(root + "/" + appName + "/MyWork/");
			dir.mkdirs();

			return dir;
		}

		/**
		 * Deletes only the direct children of the Temp folder and does not create the folder when
		 * it is absent. The path is built here rather than through getTempDirectory, so the two
		 * must be kept alike. File.delete fails without notice on a non-empty subfolder.
		 */
		public static void clearTempDirectory(Context context) {

			String root = Environment.getExternalStorageDirectory().toString();

			String appName = context.getResources().getString(
					R.string.app_name);

			File dir = new File(root + "/" + appName + "/Temp/");

			if (dir.isDirectory()) {

				String[] children = dir.list();

				for (int i = 0; i < children.length; i++) {

					new File(dir, children[i]).delete();

				}

			}

			
		}

}
