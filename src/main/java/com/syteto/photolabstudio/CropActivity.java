/*
 * Lets the user crop a photo read from the file path in the launching Intent's "path" extra, then
 * opens EditingActivity with the result. onCreate sets up the view and buttons and calls
 * loadImage, which decodes the image, resizes it and puts it in the CropperView. The rotate
 * buttons swap the shared bitmap field for a rotated copy. Done may start loading an interstitial
 * ad, then goes through cropIfReady and saveCroppedBitmap. The cropped bitmap reaches the editor
 * through the application's previewBitmap field, not through the Intent.
 */
package com.syteto.photolabstudio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.syteto.CropClasses.CropperView;
import com.syteto.util.AdPreferences;
import com.syteto.util.ImageUtils;
import com.syteto.util.BitmapRotator;
import com.syteto.photolab.shatteringeffect.R;

public class CropActivity extends Activity implements View.OnClickListener {

    /**
     * cropIfReady saves only while this is 0.
     */
    int state = 0;
    CropperView cropper;
    private Bitmap bitmap;

    /**
     * Replacing the field means later rotations and crops work on the rotated image. Before an
     * image has loaded this does nothing.
     */
    private void rotateBitmap(float angle) {
        if (bitmap == null) return;
        bitmap = BitmapRotator.rotate(bitmap, angle);
        cropper.setImageBitmap(bitmap);
    }

    private void loadImage(String path) {
        bitmap = BitmapFactory.decodeFile(path);
        // A missing or undecodable file leaves the cropper empty; Done then stays on this screen.
        if (bitmap == null) return;
        // scale factor that brings the longer side down to 1280 px
        float ratio = Math.max(bitmap.getWidth(), bitmap.getHeight()) / 1280f;
        // max zoom depends on the view width, so wait for layout if needed
        if (cropper.getWidth() != 0)
            cropper.setMaxZoom(cropper.getWidth() * 2 / 1280f);
        else
            cropper.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {
                            // Removing itself makes the zoom setup run on the first draw only, not
                            // on every frame.
                            cropper.getViewTreeObserver()
                                    .removeOnPreDrawListener(this);
                            // By now layout has given the view a width. For a 1080 px wide view
                            // the max zoom is 1080*2/1280 = 1.6875.
                            cropper.setMaxZoom(cropper.getWidth() * 2 / 1280f);
                            // Returning true lets the pending draw go ahead.
                            return true;
                        }
                    });
        // Dividing by the ratio makes the longer side 1280 px. A 4000x3000 image gives ratio 3.125
        // and becomes 1280x960. A 640x480 image gives ratio 0.5 and is enlarged to 1280x960.
        bitmap = Bitmap.createScaledBitmap(bitmap,
                (int) (bitmap.getWidth() / ratio),
                (int) (bitmap.getHeight() / ratio), true);
        cropper.setImageBitmap(bitmap);
    }

    private void cropIfReady() {

        // onClick sets state to 0 just before calling this.
        if (state == 0)
            saveCroppedBitmap();
    }

    private void saveCroppedBitmap() {

        Bitmap bmp = cropper.getCroppedBitmap();

        // A null crop keeps the user on this screen.
        if (bmp != null) {
            ((PhotoLabStudioApplication) getApplication()).previewBitmap = bmp;
            Intent editingActivity = new Intent(CropActivity.this,
                    EditingActivity.class);
            startActivity(editingActivity);
        }
    }

    public void showInterstitialAd() {

        AdPreferences adPreferences = AdPreferences.getInstance(this);
        // Ads are requested only for store installs that have revenue ads enabled in
        // AdPreferences.
        if (ImageUtils.isInstalledFromStore(this) && adPreferences.isRevenueAdEnabled()) {
            final InterstitialAd interstitialAd = new InterstitialAd(this,
                    getResources().getString(R.string.fb_interstitial));
            interstitialAd.setAdListener(new InterstitialAdListener() {

                @Override
                public void onAdLoaded(Ad ad) {
                    if (interstitialAd != null) {
                        if (interstitialAd.isAdLoaded()) {
                            // The ad shows as soon as loading finishes. That can happen after
                            // EditingActivity has already started, because loadAd returns without
                            // waiting.
                            interstitialAd.show();
                        }
                    }
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError error) {
                }
            });
            interstitialAd.loadAd();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Back closes the crop screen without saving anything.
                finish();
                break;
            case R.id.btn_done:
                // The ad load runs asynchronously, so it does not delay the crop and navigation
                // that follow.
                showInterstitialAd();
                state = 0;
                cropIfReady();
                break;

            case R.id.btn_rotate_left:
                rotateBitmap(-90);
                break;
            case R.id.btn_rotate_right:
                rotateBitmap(90);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        cropper = (CropperView) findViewById(R.id.img);

        loadImage(getIntent().getStringExtra("path"));

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);
        findViewById(R.id.btn_rotate_left).setOnClickListener(this);
        findViewById(R.id.btn_rotate_right).setOnClickListener(this);

    }
}
