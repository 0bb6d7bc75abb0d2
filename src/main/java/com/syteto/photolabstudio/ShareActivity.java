/*
 * Shows the application's shareBitmap, read once in onCreate, with three buttons. Back closes the
 * screen, save writes the bitmap through ImageUtils.saveToWorkFolder, and share saves a temporary
 * copy and offers it to other apps through a chooser.
 */
package com.syteto.photolabstudio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.syteto.util.ImageUtils;
import com.syteto.photolab.shatteringeffect.R;

import java.io.File;

/** Shows the finished picture (the application's shareBitmap) to save or send. */
public class ShareActivity extends Activity implements OnClickListener
{
	Bitmap bitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_share);
		
		bitmap = ((PhotoLabStudioApplication) getApplication()).shareBitmap;
		
		((ImageView) findViewById(R.id.img_share)).setImageBitmap(bitmap);
		
		findViewById(R.id.btn_back).setOnClickListener(this);
		
		findViewById(R.id.btn_save).setOnClickListener(this);
		
		findViewById(R.id.btn_share).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_save:
			ImageUtils.saveToWorkFolder(bitmap, this);
			break;
		case R.id.btn_share:
			String path = ImageUtils.saveToTempFolder(bitmap, true, this);
			// A null path means no copy was written, so nothing is shared.
			if (path == null)
				break;
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/png");
			// The stream extra is a file URI built from the saved path, and the intent declares
			// PNG.
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			startActivity(Intent.createChooser(intent, "Share"));
			break;
		}
	}
}
