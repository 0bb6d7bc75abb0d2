/*
 * Opens the app. When the screen is created it asks for AssetCatalog.permissions if any is
 * missing. The gallery button sends a get-content request for any image type. The returned image
 * is decoded, saved through ImageUtils.saveToTempFolder, and that path is passed to CropActivity
 * as the "path" extra.
 */
package com.syteto.photolabstudio;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import com.syteto.photolab.shatteringeffect.R;
import com.syteto.util.AssetCatalog;
import com.syteto.util.BannerData;
import com.syteto.util.ImageUtils;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The launcher: asks for the storage permissions, lets the user pick a photo from the gallery and
 * hands its saved copy to CropActivity.
 */
public class MainActivity extends Activity implements View.OnClickListener {
	/** Promotion banners shown by the editor's gift button. No feed fills it in this app. */
	public static ArrayList<BannerData> bannerList = new ArrayList<>();
	/**
	 * This request code ties the request in onClick to the result in onActivityResult.
	 */
	static final int PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.btn_gallery).setOnClickListener(this);
		if (Build.VERSION.SDK_INT >= 23) {
			for (String permission : AssetCatalog.permissions) {
				if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					// The whole list is requested once, at the first missing permission.
					requestPermissions(AssetCatalog.permissions, 0);
					break;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results of other requests, cancelled picks and picks without a URI are ignored.
		if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null)
			return;
		Bitmap bitmap;
		// try-with-resources closes the stream. A failed open (FileNotFoundException is an
		// IOException) or a read error just drops the pick.
		try (InputStream stream = getContentResolver().openInputStream(data.getData())) {
			bitmap = BitmapFactory.decodeStream(stream);
		} catch (IOException e) {
			return;
		}
		// decodeStream returns null when it cannot decode the data.
		if (bitmap == null)
			return;
		Intent crop = new Intent(this, CropActivity.class);
		crop.putExtra("path", ImageUtils.saveToTempFolder(bitmap, true, this));
		startActivity(crop);
	}
}
