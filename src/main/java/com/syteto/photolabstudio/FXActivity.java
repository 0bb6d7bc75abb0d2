/*
 * Lets the user adjust a shared photo with preset effects, slider adjustments and a light overlay,
 * then hands the result back to the caller. onCreate reads the bitmap from the application object,
 * builds 26 effect thumbnails and the light thumbnails, and wires the sliders and tabs. A chosen
 * effect is computed on a worker thread into filteredBitmap. refreshPreview then rebuilds the
 * preview from that base by applying brightness, contrast, blur, the enabled colour adjustments
 * and the overlay in a fixed order. Done writes the shown bitmap back to the application object,
 * while Cancel and Back leave it untouched; all three return result code 2 with an "isSave" flag.
 */
package com.syteto.photolabstudio;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.syteto.photolab.shatteringeffect.R;
import com.syteto.filters.ImageFilters;
import com.syteto.util.AssetCatalog;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;
import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;

import java.util.ArrayList;

public class FXActivity extends Activity implements OnClickListener {

	CircularProgressBar progressBar;
	Bitmap originalBitmap;
	SeekBar brightnessBar, contrastBar, blurBar, saturationBar, tintBar, hueBar;
	ImageView appliedImage;
	/**
	 * sourceBitmap and baseBitmap start as the same shared bitmap; effects are computed from
	 * baseBitmap, and sliders use sourceBitmap until an effect is chosen. thumbSource is the
	 * 100x100 copy used for the thumbnails.
	 */
	Bitmap sourceBitmap, baseBitmap, thumbSource;
	ImageFilters imageFilters;

	LinearLayout effectsLayout, lightLayout;
	private ArrayList<Bitmap> effectThumbs = null;
	/**
	 * Holds the result of the last chosen effect; refreshPreview reads it only once useFiltered is
	 * true.
	 */
	Bitmap filteredBitmap = null;
	/**
	 * These slider values are stored as the bar moves and used on the next refreshPreview;
	 * lightIndex indexes AssetCatalog.lightImages.
	 */
	int brightness = 0, tint = 55, lightIndex;
	float blurRadius = 0, contrast = 0, saturation = 0, hue = 0;

	/**
	 * The three colour flags become true the first time their bar is released and are never reset,
	 * so until then the matching adjustment is skipped, not run with its default value.
	 */
	boolean useFiltered = false, useOverlay = false, saturationEnabled = false,
			tintEnabled = false, hueEnabled = false, saved;

	BitmapFactory.Options decodeOptions;
	/**
	 * Null until the first tab click, when the effects tab, preselected in onCreate, is still the
	 * one marked selected.
	 */
	View selectedTab = null;

	/**
	 * Scales each RGB channel by 1 + value and shifts it so mid-grey 127.5 stays fixed, drawing
	 * into a new ARGB_8888 bitmap. For value 1.0 the scale is 2 and the offset -127.5, so 200
	 * becomes 272.5 (clamped to 255) and 100 becomes 72.5; value 0 gives the identity.
	 */
	private Bitmap applyContrast(final Bitmap src, final float value) {

		Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
				Bitmap.Config.ARGB_8888);

		float newValue = 1 + value;
		// Offset equals -127.5 * value, which is what keeps mid-grey unchanged at any scale.
		float offset = 255 * (.5f * (1 - newValue));

		final ColorMatrix matrix = new ColorMatrix();
		matrix.set(new float[] { newValue, 0, 0, 0, offset, 0, newValue, 0, 0,
				offset, 0, 0, newValue, 0, offset, 0, 0, 0, 1, 0 });

		final Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));

		final Canvas c = new Canvas(output);
		c.drawBitmap(src, 0, 0, paint);

		return output;
	}

	/**
	 * Draws src into a new bitmap through a saturation colour matrix: value 0 gives greyscale, 1
	 * leaves colours unchanged and larger values strengthen them.
	 */
	private Bitmap applySaturation(final Bitmap src, final float value) {

		Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();

		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(value);

		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
		paint.setColorFilter(filter);

		canvas.drawBitmap(src, 0, 0, paint);

		return output;
	}

	/**
	 * Runs a Gaussian blur on src with a fresh RenderScript context and returns a new bitmap the
	 * same size; a zero setting is raised to 0.1, so a blur pass still runs on every refresh.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private Bitmap applyBlur(final Bitmap src, float value) {

		// ScriptIntrinsicBlur accepts radii in (0, 25]
		if (value <= 0) {
			value = 0.1f;
		} else if (value > 25) {
			value = 25f;
		}

		final Bitmap output = Bitmap.createBitmap(src.getWidth(),
				src.getHeight(), Bitmap.Config.ARGB_8888);

		final RenderScript rs = RenderScript.create(this);
		// The input and output allocations wrap the two bitmaps; forEach writes into the output
		// allocation, and copyTo moves the pixels back into the output bitmap before the context
		// is destroyed.
		final Allocation input = Allocation.createFromBitmap(rs, src);
		final Allocation outputAllocation = Allocation.createFromBitmap(rs, output);
		final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs,
				Element.U8_4(rs));
		script.setInput(input);
		script.setRadius(value);
		script.forEach(outputAllocation);

		outputAllocation.copyTo(output);

		rs.destroy();

		return output;
	}

	/**
	 * Rebuilds the effects strip from effectThumbs, so buildThumbnails must have run first.
	 * Clearing the layout first means a repeat call does not duplicate rows.
	 */
	private void populateEffectThumbs() {

		effectsLayout.removeAllViewsInLayout();

		for (int i = 0; i < effectThumbs.size(); i++) {
			View layout = getLayoutInflater().inflate(
					R.layout.scroll_layout_items, null);

			layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag is the position in effectThumbs, which must equal the branch number
					// in applyEffect.
					int effectIndex = Integer.parseInt(v.getTag().toString());

					useFiltered = true;
					// Effects are always computed from baseBitmap, not from the previous result,
					// so picking a second effect replaces the first rather than stacking on it.
					applyEffect(effectIndex, baseBitmap);
				}
			});
			ImageView img = (ImageView) layout.findViewById(R.id.img_layout);
			img.setImageBitmap(effectThumbs.get(i));
			// The tag read in the click handler is this loop index.
			layout.setTag(i);
			effectsLayout.addView(layout);
		}
	}

	/**
	 * Builds one clickable thumbnail per light image. lightThumbs is read with the same index, so
	 * it needs at least as many entries as lightImages.
	 */
	private void populateLightThumbs() {

		lightLayout.removeAllViewsInLayout();

		for (int i = 0; i < AssetCatalog.lightImages.length; i++) {
			View layout = getLayoutInflater().inflate(
					R.layout.scroll_layout_items, null);

			layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					lightIndex = Integer.parseInt(v.getTag().toString());
					useOverlay = true;
					// Choosing a light only changes which overlay refreshPreview decodes; the
					// effect and slider settings stay as they are.
					refreshPreview();
				}
			});
			ImageView img = (ImageView) layout.findViewById(R.id.img_layout);
			img.setImageResource(AssetCatalog.lightThumbs[i]);
			layout.setTag(i);
			lightLayout.addView(layout);
		}
	}

	/**
	 * Converts density-independent pixels to whole pixels, truncating: 4 dp on a density-2.0
	 * screen gives 8 px.
	 */
	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int px = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
		return px;
	}

	/**
	 * overlay is stretched to base's size without filtering and drawn over it with no paint. Only
	 * its transparent areas let the base image show. The output is a new bitmap.
	 */
	public Bitmap overlayBitmap(Bitmap base, Bitmap overlay) {

		Bitmap bmOverlay = Bitmap.createBitmap(base.getWidth(),
				base.getHeight(), Config.ARGB_8888);
		overlay = Bitmap.createScaledBitmap(overlay, bmOverlay.getWidth(),
				bmOverlay.getHeight(), false);
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(base, new Matrix(), null);
		canvas.drawBitmap(overlay, new Matrix(), null);

		return bmOverlay;
	}

	/**
	 * Rebuilds the preview from scratch on every call, from filteredBitmap after an effect was
	 * picked or from sourceBitmap before that, so slider changes never build on one another.
	 * Brightness goes first, then contrast and blur, then saturation, tint and hue only if
	 * enabled, and the overlay last. It touches appliedImage, so it must run on the UI thread.
	 */
	public void refreshPreview() {

		Bitmap bitmap = (useFiltered ? filteredBitmap : sourceBitmap);
		bitmap = applyContrast(imageFilters.applyBrightness(bitmap, brightness),
				contrast);
		bitmap = applyBlur(bitmap, blurRadius);

		if (saturationEnabled)
			bitmap = applySaturation(bitmap, saturation);

		if (tintEnabled)
			bitmap = imageFilters.applyTint(bitmap, tint);

		if (hueEnabled)
			bitmap = imageFilters.applyHue(bitmap, hue);

		// Light overlay is drawn on top of all other adjustments
		if (useOverlay)
			bitmap = overlayBitmap(bitmap, BitmapFactory.decodeResource(
					getResources(), AssetCatalog.lightImages[lightIndex],
					decodeOptions));

		appliedImage.setImageBitmap(bitmap);
	}

	/**
	 * Shows the spinner, computes filteredBitmap for the given index on a new thread, then
	 * refreshes the preview on the UI thread. The branch numbers and arguments follow the order in
	 * buildThumbnails, so adding an effect means adding it at the same position in both. An index
	 * outside 0 to 25 leaves filteredBitmap as it was.
	 */
	public void applyEffect(final int effectIndex, final Bitmap source) {
		new Thread() {
			public void run() {
				// View changes have to be posted to the UI thread because run() executes on the
				// worker thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						progressBar.setVisibility(View.VISIBLE);
						((CircularProgressDrawable) progressBar.getIndeterminateDrawable())
								.start();

					}
				});

				// Index 0 resets to the unfiltered sourceBitmap and ignores the source parameter.
				if (effectIndex == 0)
					filteredBitmap = sourceBitmap;
				else if (effectIndex == 1)
					filteredBitmap = imageFilters.applyNegative(source);
				else if (effectIndex == 2)
					filteredBitmap = imageFilters.applyToneEffect(source, 10, 1.5, 0.6, 0.12);
				else if (effectIndex == 3)
					filteredBitmap = imageFilters.applyToneEffect(source, 10, 0.88, 2.45,
							1.43);
				else if (effectIndex == 4)
					filteredBitmap = imageFilters.applyToneEffect(source, 10, 1.2, 0.87, 2.1);
				else if (effectIndex == 5)
					filteredBitmap = imageFilters.applyHue(source, 70.0);
				else if (effectIndex == 6)
					filteredBitmap = imageFilters.applyBrightness(source, 80);
				else if (effectIndex == 7)
					filteredBitmap = imageFilters.applyChannelEffect(source, 1.8, 1.8, 1.8);
				else if (effectIndex == 8)
					filteredBitmap = imageFilters.applyGreyscale(source);
				else if (effectIndex == 9)
					filteredBitmap = imageFilters.applyIntensityEffect(source, 10);
				else if (effectIndex == 10)
					filteredBitmap = imageFilters.applyColorFilter(source, Color.CYAN);
				else if (effectIndex == 11)
					filteredBitmap = imageFilters.applyColorFilter(source, Color.YELLOW);
				else if (effectIndex == 12)
					filteredBitmap = imageFilters.applyColorFilter(source, Color.GREEN);
				else if (effectIndex == 13)
					filteredBitmap = imageFilters.applyTint(source, 100);
				else if (effectIndex == 14)
					filteredBitmap = imageFilters.applyPosterise(source);
				else if (effectIndex == 15)
					filteredBitmap = imageFilters.applyBlackAndWhite(source);
				else if (effectIndex == 16)
					filteredBitmap = imageFilters.applyGamma(source);
				else if (effectIndex == 17)
					filteredBitmap = imageFilters.applyChannelEffect(source, 2.0, 1.8, 3.0);
				else if (effectIndex == 18)
					filteredBitmap = imageFilters.applyChannelEffect(source, 2.0, 2.5, 1.8);
				else if (effectIndex == 19)
					filteredBitmap = imageFilters.applyChannelEffect(source, 3.0, 2.0, 1.8);
				else if (effectIndex == 20)
					filteredBitmap = imageFilters.applyChannelEffect(source, 2.8, 3.0, 3.0);
				else if (effectIndex == 21)
					filteredBitmap = imageFilters.applyChannelSwap(source);
				else if (effectIndex == 22)
					filteredBitmap = imageFilters.applySolarise(source);
				else if (effectIndex == 23)
					filteredBitmap = imageFilters.applySepia(source);
				else if (effectIndex == 24)
					filteredBitmap = imageFilters.applyNightVision(source);
				else if (effectIndex == 25)
					filteredBitmap = imageFilters.applyFade(source);

				// refreshPreview is posted only after filteredBitmap has been assigned, so the
				// preview is built from the new effect.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						refreshPreview();
						((CircularProgressDrawable) progressBar.getIndeterminateDrawable())
								.progressiveStop();
					}
				});
			}
		}.start();
	}

	/**
	 * Fills effectThumbs with 26 previews, index 0 being the unfiltered thumbnail, in the same
	 * order as the branches of applyEffect. Every preview comes from one 100x100 copy, so the
	 * aspect ratio is not kept.
	 */
	public void buildThumbnails() {

		effectThumbs = new ArrayList<Bitmap>();

		// The smooth-filtered 100x100 copy keeps each thumbnail cheap compared with filtering the
		// full image 26 times.
		thumbSource = Bitmap.createScaledBitmap(sourceBitmap, 100, 100, true);

		effectThumbs.add(thumbSource);
		effectThumbs.add(imageFilters.applyNegative(thumbSource));
		effectThumbs.add(imageFilters.applyToneEffect(thumbSource, 10, 1.5, 0.6, 0.12));
		effectThumbs.add(imageFilters.applyToneEffect(thumbSource, 10, 0.88, 2.45,
				1.43));
		effectThumbs.add(imageFilters.applyToneEffect(thumbSource, 10, 1.2, 0.87, 2.1));
		effectThumbs.add(imageFilters.applyHue(thumbSource, 70.0));
		effectThumbs.add(imageFilters.applyBrightness(thumbSource, 80));
		effectThumbs.add(imageFilters.applyChannelEffect(thumbSource, 1.8, 1.8, 1.8));
		effectThumbs.add(imageFilters.applyGreyscale(thumbSource));
		effectThumbs.add(imageFilters.applyIntensityEffect(thumbSource, 10));
		effectThumbs.add(imageFilters.applyColorFilter(thumbSource, Color.CYAN));
		effectThumbs.add(imageFilters.applyColorFilter(thumbSource, Color.YELLOW));
		effectThumbs.add(imageFilters.applyColorFilter(thumbSource, Color.GREEN));
		effectThumbs.add(imageFilters.applyTint(thumbSource, 100));
		effectThumbs.add(imageFilters.applyPosterise(thumbSource));
		effectThumbs.add(imageFilters.applyBlackAndWhite(thumbSource));
		effectThumbs.add(imageFilters.applyGamma(thumbSource));
		effectThumbs.add(imageFilters.applyChannelEffect(thumbSource, 2, 1.8, 3));
		effectThumbs.add(imageFilters.applyChannelEffect(thumbSource, 2, 2.5, 1.8));
		effectThumbs.add(imageFilters.applyChannelEffect(thumbSource, 3, 2, 1.8));
		effectThumbs.add(imageFilters.applyChannelEffect(thumbSource, 2.8, 3, 3));
		effectThumbs.add(imageFilters.applyChannelSwap(thumbSource));
		effectThumbs.add(imageFilters.applySolarise(thumbSource));
		effectThumbs.add(imageFilters.applySepia(thumbSource));
		effectThumbs.add(imageFilters.applyNightVision(thumbSource));
		effectThumbs.add(imageFilters.applyFade(thumbSource));
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fx);

		appliedImage = (ImageView) findViewById(R.id.img_fx_applied);

		// inPurgeable applies to the light overlays decoded in refreshPreview.
		decodeOptions = new Options();
		decodeOptions.inPurgeable = true;

		// All four bitmap fields start as the same shared bitmap; the application field must
		// already be set by the caller.
		sourceBitmap = ((PhotoLabStudioApplication) getApplication()).shareBitmap;
		baseBitmap = sourceBitmap;
		filteredBitmap = sourceBitmap;
		originalBitmap = sourceBitmap;
		appliedImage.setImageBitmap(sourceBitmap);

		imageFilters = new ImageFilters();

		progressBar = (CircularProgressBar) findViewById(R.id.progressbar_fx);
		CircularProgressDrawable.Builder builder = new CircularProgressDrawable.Builder(this)
				.colors(getResources().getIntArray(R.array.progressBar_colors))
				.sweepSpeed(1f).rotationSpeed(1f).strokeWidth(dpToPx(4));
		builder.sweepInterpolator(new LinearInterpolator());
		progressBar.setIndeterminateDrawable(builder.build());

		effectsLayout = (LinearLayout) findViewById(R.id.ll_fx_effect);
		lightLayout = (LinearLayout) findViewById(R.id.ll_fx_light);

		findViewById(R.id.fx_blur).setOnClickListener(this);
		findViewById(R.id.fx_saturation).setOnClickListener(this);
		findViewById(R.id.fx_tint).setOnClickListener(this);
		findViewById(R.id.fx_contrast).setOnClickListener(this);
		findViewById(R.id.fx_effects).setOnClickListener(this);
		findViewById(R.id.fx_light).setOnClickListener(this);
		findViewById(R.id.fx_brightness).setOnClickListener(this);
		findViewById(R.id.fx_hue).setOnClickListener(this);

		// The effects tab and its strip start selected and visible, which is why the tab handlers
		// deselect fx_effects while selectedTab is still null.
		findViewById(R.id.fx_effects).setSelected(true);
		findViewById(R.id.scroll_fx_effect).setVisibility(View.VISIBLE);

		findViewById(R.id.btn_fx_cancel).setOnClickListener(this);
		findViewById(R.id.btn_fx_done).setOnClickListener(this);

		blurBar = (SeekBar) findViewById(R.id.seekbar_blur);
		brightnessBar = (SeekBar) findViewById(R.id.seekbar_brightness);
		contrastBar = (SeekBar) findViewById(R.id.seekbar_contrast);
		saturationBar = (SeekBar) findViewById(R.id.seekbar_saturation);
		tintBar = (SeekBar) findViewById(R.id.seekbar_tint);
		hueBar = (SeekBar) findViewById(R.id.seekbar_hue);

		// buildThumbnails fills effectThumbs, which populateEffectThumbs reads, so their order
		// matters.
		buildThumbnails();
		populateEffectThumbs();
		populateLightThumbs();

		// Each bar stores its value while it moves and renders only on release, so dragging does
		// not run the whole pipeline for every step.
		blurBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				refreshPreview();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				blurRadius = seekBar.getProgress();
			}
		});

		brightnessBar
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						refreshPreview();
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						brightness = progress;
					}
				});

		contrastBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				refreshPreview();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Half-step scale: progress 3 gives contrast 1.5, a channel multiplier of 2.5.
				contrast = progress / 2.0f;
			}
		});

		saturationBar
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Setting the flag on release is what turns saturation on; before this,
						// the default 0 would have made the preview greyscale.
						saturationEnabled = true;
						refreshPreview();
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Quarter-step scale: progress 4 gives 1.0, unchanged colours, and
						// progress 2 gives 0.5, half saturation.
						saturation = (float) (progress / 4.0);
					}
				});

		tintBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Until the bar is first released, tint is skipped even though tint already holds
				// 55.
				tintEnabled = true;
				refreshPreview();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				tint = progress;
			}
		});

		hueBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// hue is the raw progress value and is applied only after the first release.
				hueEnabled = true;
				refreshPreview();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				hue = progress;
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fx_blur:
			// On the first tab switch selectedTab is still null, so the effects tab selected in
			// onCreate is cleared instead.
			if (selectedTab != null) {
				selectedTab.setSelected(false);
			} else {
				findViewById(R.id.fx_effects).setSelected(false);
			}
			view.setSelected(true);
			findViewById(R.id.ll_hue).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_light).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_effect).setVisibility(View.GONE);
			findViewById(R.id.ll_saturation).setVisibility(View.GONE);
			findViewById(R.id.ll_tint).setVisibility(View.GONE);
			findViewById(R.id.ll_contrast).setVisibility(View.GONE);
			findViewById(R.id.ll_blur).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_brightness).setVisibility(View.GONE);

			selectedTab = view;
			break;

		case R.id.fx_saturation:
			if (selectedTab != null) {
				selectedTab.setSelected(false);
			} else {
				findViewById(R.id.fx_effects).setSelected(false);
			}
			view.setSelected(true);
			findViewById(R.id.ll_hue).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_light).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_effect).setVisibility(View.GONE);
			findViewById(R.id.ll_saturation).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_tint).setVisibility(View.GONE);
			findViewById(R.id.ll_contrast).setVisibility(View.GONE);
			findViewById(R.id.ll_blur).setVisibility(View.GONE);
			findViewById(R.id.ll_brightness).setVisibility(View.GONE);

			selectedTab = view;
			break;

		case R.id.fx_hue:
			if (selectedTab != null) {
				selectedTab.setSelected(false);
			} else {
				findViewById(R.id.fx_effects).setSelected(false);
			}
			view.setSelected(true);
			findViewById(R.id.ll_hue).setVisibility(View.VISIBLE);
			findViewById(R.id.scroll_fx_light).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_effect).setVisibility(View.GONE);
			findViewById(R.id.ll_saturation).setVisibility(View.GONE);
			findViewById(R.id.ll_tint).setVisibility(View.GONE);
			findViewById(R.id.ll_contrast).setVisibility(View.GONE);
			findViewById(R.id.ll_blur).setVisibility(View.GONE);
			findViewById(R.id.ll_brightness).setVisibility(View.GONE);

			selectedTab = view;
			break;

		case R.id.fx_tint:
			if (selectedTab != null) {
				selectedTab.setSelected(false);
			} else {
				findViewById(R.id.fx_effects).setSelected(false);
			}
			view.setSelected(true);
			findViewById(R.id.ll_hue).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_light).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_effect).setVisibility(View.GONE);
			findViewById(R.id.ll_saturation).setVisibility(View.GONE);
			findViewById(R.id.ll_tint).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_contrast).setVisibility(View.GONE);
			findViewById(R.id.ll_blur).setVisibility(View.GONE);
			findViewById(R.id.ll_brightness).setVisibility(View.GONE);

			selectedTab = view;
			break;

		case R.id.fx_contrast:
			if (selectedTab != null) {
				selectedTab.setSelected(false);
			} else {
				findViewById(R.id.fx_effects).setSelected(false);
			}
			view.setSelected(true);
			findViewById(R.id.ll_hue).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_light).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_effect).setVisibility(View.GONE);
			findViewById(R.id.ll_saturation).setVisibility(View.GONE);
			findViewById(R.id.ll_tint).setVisibility(View.GONE);
			findViewById(R.id.ll_contrast).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_blur).setVisibility(View.GONE);
			findViewById(R.id.ll_brightness).setVisibility(View.GONE);

			selectedTab = view;
			break;

		case R.id.fx_effects:
			if (selectedTab != null) {
				selectedTab.setSelected(false);
			} else {
				findViewById(R.id.fx_effects).setSelected(false);
			}
			view.setSelected(true);
			findViewById(R.id.ll_hue).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_light).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_effect).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_saturation).setVisibility(View.GONE);
			findViewById(R.id.ll_tint).setVisibility(View.GONE);
			findViewById(R.id.ll_contrast).setVisibility(View.GONE);
			findViewById(R.id.ll_blur).setVisibility(View.GONE);
			findViewById(R.id.ll_brightness).setVisibility(View.GONE);

			selectedTab = view;
			break;

		case R.id.fx_light:
			if (selectedTab != null) {
				selectedTab.setSelected(false);
			} else {
				findViewById(R.id.fx_effects).setSelected(false);
			}
			view.setSelected(true);
			findViewById(R.id.ll_hue).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_light).setVisibility(View.VISIBLE);
			findViewById(R.id.scroll_fx_effect).setVisibility(View.GONE);
			findViewById(R.id.ll_saturation).setVisibility(View.GONE);
			findViewById(R.id.ll_tint).setVisibility(View.GONE);
			findViewById(R.id.ll_contrast).setVisibility(View.GONE);
			findViewById(R.id.ll_blur).setVisibility(View.GONE);
			findViewById(R.id.ll_brightness).setVisibility(View.GONE);

			selectedTab = view;
			break;

		case R.id.fx_brightness:
			if (selectedTab != null) {
				selectedTab.setSelected(false);
			} else {
				findViewById(R.id.fx_effects).setSelected(false);
			}
			view.setSelected(true);
			findViewById(R.id.ll_hue).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_light).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_effect).setVisibility(View.GONE);
			findViewById(R.id.ll_saturation).setVisibility(View.GONE);
			findViewById(R.id.ll_tint).setVisibility(View.GONE);
			findViewById(R.id.ll_contrast).setVisibility(View.GONE);
			findViewById(R.id.ll_brightness).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_blur).setVisibility(View.GONE);

			selectedTab = view;
			break;

		case R.id.btn_fx_done:
			saved = true;

			((PhotoLabStudioApplication) getApplication()).shareBitmap = ((BitmapDrawable) appliedImage
					.getDrawable()).getBitmap();

			Intent returnIntent = new Intent();
			returnIntent.putExtra("isSave", saved);
			// Result code 2 is returned for Done, Cancel and Back alike; only the "isSave" extra
			// tells the caller whether to use the shared bitmap.
			setResult(2, returnIntent);
			finish();
			break;

		case R.id.btn_fx_cancel:
			// Cancel leaves the application's shareBitmap as it was, so the caller still holds the
			// unedited image.
			saved = false;

			Intent returnIntentCancel = new Intent();
			returnIntentCancel.putExtra("isSave", saved);
			setResult(2, returnIntentCancel);
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		saved = false;
		Intent returnIntentCancel = new Intent();
		returnIntentCancel.putExtra("isSave", saved);
		setResult(2, returnIntentCancel);
		finish();
	}
}
