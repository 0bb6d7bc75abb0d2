/*
 * Runs the photo editing screen: a masked photo view, with a chosen frame mask and overlay, and
 * text stickers drawn on top inside one frame layout. Most buttons go through onClick, which
 * stores an action code in pendingAction, counts the click toward an interstitial ad, and lets
 * applyPendingAction carry the action out. Text styling lives in fields shared by the live preview
 * (refreshPreview) and the final bitmap (renderText). Each text sticker's settings are kept in
 * AssetCatalog.entries under its tag, so onEdit can load them back. Images pass to other screens
 * through the application's shareBitmap field.
 */
package com.syteto.photolabstudio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.felipecsl.gifimageview.library.GifImageView;
import com.syteto.adapter.ColorAdapter;
import com.syteto.adapter.GradientAdapter;
import com.syteto.adapter.PatternAdapter;
import com.syteto.adapter.TextStyleAdapter;
import com.syteto.sticker.StickerView;
import com.syteto.util.AdPreferences;
import com.syteto.util.AssetCatalog;
import com.syteto.util.ImageUtils;
import com.syteto.util.ItemData;
import com.syteto.photolab.shatteringeffect.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * Implements OnClickListener itself, so the toolbar and panel buttons registered in onCreate share
 * one handler.
 */
public class EditingActivity extends Activity implements OnClickListener
{
	/**
	 * Animated GIF on the ad button, filled from an asset at the end of onCreate.
	 */
	GifImageView adGifView;
	
	/**
	 * Draws photoBitmap through maskBitmap with overlayBitmap; whenever any of the three changes,
	 * setImages is called again, followed by setTransformation(true).
	 */
	MaskImageView photoView;
	
	/**
	 * photoBitmap is replaced by a flip or by a saved FX result; maskBitmap and overlayBitmap
	 * start as the first entries of AssetCatalog.maskFiles and overlayFiles and change when a
	 * frame or overlay thumbnail is tapped.
	 */
	Bitmap photoBitmap, maskBitmap, overlayBitmap;
	
	/**
	 * Holds the photo view and every text sticker; captureCollage draws this whole layout into the
	 * shared bitmap.
	 */
	FrameLayout collageLayout;
	
	//Frames
	LinearLayout frameScroll;
	
	//Overlays
	LinearLayout overlayScroll;
	
	/**
	 * One MATCH_PARENT params object is reused for every sticker added to collageLayout.
	 */
	RelativeLayout.LayoutParams layoutParams;
	
	/**
	 * Stickers in drawing order: the last element was added to collageLayout last, and onTop moves
	 * a sticker to the end to bring it forward.
	 */
	private ArrayList<StickerView> stickers;
	
	/**
	 * At most one sticker is in edit mode; selectSticker and the collage touch listener keep this
	 * true.
	 */
	private StickerView selectedSticker ;
	
	//Text Editing
	GridView textStylesGrid, textColorGrid, textShadowGrid, textGradientGrid, textPatternGrid;
	
	LinearLayout textToolsLayout;
	
	SeekBar shadowSeekBar, opacitySeekBar, sizeSeekBar;
	
	EditText textInput;
	
	TextView textPreview;
	
	/**
	 * currentTextTag is null for a new text and holds a sticker's tag while that sticker is
	 * edited; textFillMode is one of "color", "gradient" or "pattern" and chooses how glyphs are
	 * filled in both refreshPreview and renderText.
	 */
	String currentTextTag, textFillMode = "color";
	
	Bitmap patternBitmap;
	
	/**
	 * shadowOffset is the shadow seek bar progress, used as both the x and y offset in pixels;
	 * textOpacity is the opacity progress divided by 10, so progress 7 gives 0.7.
	 */
	float shadowOffset = 1.0f, textOpacity = 1.0f;
	
	/**
	 * The index fields point into AssetCatalog.fontFiles, gradients and textPatterns. shadowColor
	 * starts as white with alpha 0, so no shadow shows until a shadow color is picked.
	 */
	int fontIndex = 0, gradientIndex = 0, patternIndex = 0, shadowColor = Color.argb(0, Color.red(Color.WHITE), Color.green(Color.WHITE), Color.blue(Color.WHITE)), textColor = Color.BLACK, textSize = 30;
	
	/**
	 * clickCount counts button and text tool taps toward the interstitial. pendingAction holds the
	 * code applyPendingAction acts on: 1 share, 2 frame panel, 3 overlay panel, 4 flip, 5 FX, 6
	 * text panel, 7 close overlay, 8 close frame, 9 text done, 10 cancel text.
	 */
	int clickCount = 0, pendingAction = 0;
	
	/**
	 * selectedButton is the highlighted toolbar button, and panelView is the panel last opened by
	 * codes 2, 3 or 6; opening another panel first unhighlights and hides these.
	 */
	View selectedButton = null, panelView = null;
	
	Dialog adDialog;
	
	Random random = new Random();
	
	/**
	 * adIndex is the banner shown by the current ad dialog and is read again by its install
	 * button; selectedToolIndex is the active text tool.
	 */
	int adIndex = 0, selectedToolIndex = 0;
	
	/**
	 * The highlighted text tool item, unhighlighted when another tool is tapped.
	 */
	View selectedToolView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_editing);
		
		photoView = (MaskImageView) findViewById(R.id.img_photo);
		
		// The mask is loaded before the photo because scaleToMatchAspect takes it as the shape to
		// match.
		maskBitmap = ImageUtils.loadAssetBitmap(EditingActivity.this, "Mask/" + AssetCatalog.maskFiles[0]);
		
		overlayBitmap = ImageUtils.loadAssetBitmap(EditingActivity.this, "Overlay/" + AssetCatalog.overlayFiles[0]);
		
		// The starting photo is read from the application's previewBitmap field.
		photoBitmap = ImageUtils.scaleToMatchAspect(((PhotoLabStudioApplication) getApplication()).previewBitmap, EditingActivity.this, maskBitmap);
		
		photoView.setImages(photoBitmap, maskBitmap, overlayBitmap);
		
		photoView.setTransformation(true);
		
		collageLayout = (FrameLayout) findViewById(R.id.fl_collage);
		
		// Any touch on the collage takes the selected sticker out of edit mode; returning false
		// leaves the event unconsumed.
		collageLayout.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (selectedSticker != null){
					selectedSticker.setInEdit(false);
				}
				return false;
			}
		});
		
		findViewById(R.id.btn_back).setOnClickListener(this);
		
		findViewById(R.id.img_done).setOnClickListener(this);
		
		findViewById(R.id.rl_ads).setOnClickListener(this);
		
		//frames
		findViewById(R.id.img_frame).setOnClickListener(this);
		
		// frameScroll must be found before populateFrames runs, since that method fills it.
		frameScroll = (LinearLayout) findViewById(R.id.ll_scroll_frame);
		
		findViewById(R.id.btn_cancel_frame).setOnClickListener(this);
		
		populateFrames();
		
		//overlays
		findViewById(R.id.img_overlay).setOnClickListener(this);
		
		overlayScroll = (LinearLayout) findViewById(R.id.ll_scroll_overlay);
		
		findViewById(R.id.btn_cancel_overlay).setOnClickListener(this);
		
		populateOverlays();
		
		findViewById(R.id.img_flip).setOnClickListener(this);
		
		findViewById(R.id.img_edit).setOnClickListener(this);
		
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		stickers = new ArrayList<StickerView>();
		
		//text
		findViewById(R.id.img_text).setOnClickListener(this);
		
		findViewById(R.id.btn_cancel_text).setOnClickListener(this);
		
		findViewById(R.id.txt_done).setOnClickListener(this);
		
		textStylesGrid = (GridView) findViewById(R.id.grid_text_styles);
		
		textColorGrid = (GridView) findViewById(R.id.grid_text_color);
		
		textShadowGrid = (GridView) findViewById(R.id.grid_text_shadow_color);
		
		textGradientGrid = (GridView) findViewById(R.id.grid_text_gradient);
		
		textPatternGrid = (GridView) findViewById(R.id.grid_text_pattern);
		
		textToolsLayout = (LinearLayout) findViewById(R.id.ll_txt_tools);
		
		shadowSeekBar = (SeekBar) findViewById(R.id.seekbar_txt_shadow);
		
		opacitySeekBar = (SeekBar) findViewById(R.id.seekbar_txt_opacity);
		
		sizeSeekBar = (SeekBar) findViewById(R.id.seekbar_txt_size);
		
		shadowSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// Progress is used unscaled, so progress 3 moves the shadow 3 pixels right and 3
				// pixels down.
				shadowOffset = progress;
				refreshPreview();
			}
		});
		
		opacitySeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// Progress 5 gives 0.5, which renderText later turns into paint alpha (int)(127.5)
				// = 127.
				textOpacity = progress / 10.0f;
				refreshPreview();
			}
		});
		
		sizeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// Used as is: TextView.setTextSize reads it as scaled pixels in the preview, and
				// TextPaint.setTextSize reads it as pixels in renderText.
				textSize = progress;
				refreshPreview();
			}
		});
		
		textInput = (EditText) findViewById(R.id.edt_txt_text);
		
		textPreview = (TextView) findViewById(R.id.txt_preview);
		
		textInput.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count)
			{
				// Every keystroke redraws the preview, which also rebuilds the typeface and any
				// fill shader.
				refreshPreview();
			}
			
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
			{
				
			}

			@Override
			public void afterTextChanged(Editable editable)
			{
				
			}
		});
		
		// Builds the tool row before the grids get adapters; tool 0 starts highlighted because
		// selectedToolIndex is 0.
		populateTextTools();
		
		TextStyleAdapter textStylesAdapter = new TextStyleAdapter(EditingActivity.this, this);
		
		textStylesGrid.setAdapter(textStylesAdapter);
		
		textStylesGrid.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long id)
			{
				fontIndex = index;
				refreshPreview();
			}
		});
		
		ColorAdapter colorAdapter = new ColorAdapter(EditingActivity.this, this);
		
		textColorGrid.setAdapter(colorAdapter);
		
		// One adapter serves both color grids, so a given index means the same AssetCatalog.colors
		// entry for text and shadow.
		textShadowGrid.setAdapter(colorAdapter);
		
		textColorGrid.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long id)
			{
				// Picking a solid color switches the fill mode back to color, so the next refresh
				// drops any gradient or pattern shader.
				textColor = AssetCatalog.colors[index];
				textFillMode = "color";
				refreshPreview();
			}
		});
		
		textShadowGrid.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long id)
			{
				// The shadow color leaves the fill mode unchanged and replaces the transparent
				// starting shadow.
				shadowColor = AssetCatalog.colors[index];
				refreshPreview();
			}
		});
		
		GradientAdapter gradientAdapter = new GradientAdapter(EditingActivity.this, this);
		
		textGradientGrid.setAdapter(gradientAdapter);
		
		textGradientGrid.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long id)
			{
				gradientIndex = index;
				// Gradient and pattern picks keep textColor, which comes back once color mode is
				// chosen again.
				textFillMode = "gradient";
				refreshPreview();
			}
		});
		
		PatternAdapter patternAdapter = new PatternAdapter(EditingActivity.this);
		
		textPatternGrid.setAdapter(patternAdapter);
		
		textPatternGrid.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long id)
			{
				patternIndex = index;
				textFillMode = "pattern";
				refreshPreview();
			}
		});
		
		//gif view
		adGifView = (GifImageView) findViewById(R.id.ads_gifview);
		
        // The GIF asset's bytes are read into an array sized by available() and handed to the
        // view, which starts animating; an IOException is only printed.
        try {
            InputStream inputStream = getAssets().open("ads_gift_icon.gif");
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            inputStream.close();
            adGifView.setBytes(bytes);
            adGifView.startAnimation();
        } catch (IOException e) {
            e.printStackTrace();
        }
	}

	/**
	 * showInterstitialAd only starts a load, so applyPendingAction runs straight after it instead
	 * of waiting for the ad. With the count checked after each increment, the 4th, 8th and 12th
	 * counted clicks request an ad.
	 */
	@Override
	public void onClick(View view)
	{
		// every fourth counted click also tries to show an interstitial
		switch (view.getId())
		{
		// Back closes the screen without counting a click.
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_cancel_frame:
			clickCount++;
			pendingAction = 8;
			if(clickCount % 4 == 0)
			{
				showInterstitialAd();
			}
			applyPendingAction();
			break;
		case R.id.btn_cancel_overlay:
			clickCount++;
			pendingAction = 7;
			if(clickCount % 4 == 0)
			{
				showInterstitialAd();
			}
			applyPendingAction();
			break;
		case R.id.btn_cancel_text:
			clickCount++;
			pendingAction = 10;
			if(clickCount % 4 == 0)
			{
				showInterstitialAd();
			}
			applyPendingAction();
			break;
		case R.id.img_done:
			clickCount++;
			pendingAction = 1;
			if(clickCount % 4 == 0)
			{
				showInterstitialAd();
			}
			applyPendingAction();
			break;
		case R.id.img_edit:
			clickCount++;
			pendingAction = 5;
			if(clickCount % 4 == 0)
			{
				showInterstitialAd();
			}
			applyPendingAction();
			break;
		case R.id.img_flip:
			clickCount++;
			pendingAction = 4;
			if(clickCount % 4 == 0)
			{
				showInterstitialAd();
			}
			applyPendingAction();
			break;
		case R.id.img_frame:
			clickCount++;
			pendingAction = 2;
			// The button is highlighted before applyPendingAction but stored in selectedButton
			// only after it, so that call unhighlights the button stored earlier.
			view.setSelected(true);
			if(clickCount % 4 == 0)
			{
				showInterstitialAd();
			}
			applyPendingAction();
			selectedButton = view;
			break;
		case R.id.img_overlay:
			clickCount++;
			pendingAction = 3;
			view.setSelected(true);
			if(clickCount % 4 == 0)
			{
				showInterstitialAd();
			}
			applyPendingAction();
			selectedButton = view;
			break;
		case R.id.img_text:
			clickCount++;
			view.setSelected(true);
			pendingAction = 6;
			if(clickCount % 4 == 0)
			{
				showInterstitialAd();
			}
			applyPendingAction();
			selectedButton = view;
			break;
		case R.id.rl_ads:
			// The promo dialog opens only when MainActivity.bannerList has entries, which
			// showAdDialog needs for its random pick; this case leaves clickCount unchanged.
			if(MainActivity.bannerList != null && MainActivity.bannerList.size() > 0)
			{
				showAdDialog();
			}
			break;
		case R.id.txt_done:
			clickCount++;
			pendingAction = 9;
			if(clickCount % 4 == 0)
			{
				showInterstitialAd();
			}
			applyPendingAction();
			break;
		}
	}
	
	/**
	 * Draws the collage as currently laid out into a new ARGB_8888 bitmap of the layout's size,
	 * after taking the selected sticker out of edit mode so it is drawn in its non-edit state.
	 */
	public Bitmap captureCollage()
	{		
		if (selectedSticker != null){
			selectedSticker.setInEdit(false);
		}
		
        // The layout must already be measured, because Bitmap.createBitmap throws on a zero width
        // or height.
        Bitmap b = Bitmap.createBitmap(collageLayout.getWidth(), collageLayout.getHeight(), Bitmap.Config.ARGB_8888);
        
        Canvas canvas = new Canvas(b);
        
        collageLayout.draw(canvas);
        
        return b;	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 2 is the FXActivity launch. The edited image is taken from the
		// application's shareBitmap only when a result carries isSave=true.
		if(requestCode == 2 && data != null && data.getBooleanExtra("isSave", false)){
			photoBitmap = ((PhotoLabStudioApplication) getApplication()).shareBitmap;
			photoView.setImages(photoBitmap, maskBitmap, overlayBitmap);
			photoView.setTransformation(true);
		}
	}
	
	/**
	 * Mirrors photoBitmap left to right: preScale(-1, 1) negates x, and createBitmap with a matrix
	 * places the result in a filtered bitmap of the same width and height. Flipping twice gives
	 * back the original orientation. The density is set to the default 160 dpi.
	 */
	private Bitmap flipBitmap()
	{
		Matrix matrix = new Matrix();
		matrix.preScale(-1.0f, 1.0f);
		Bitmap bitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
		bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
		return bitmap;
	}
	
	/**
	 * Rebuilds the frame row with one 200 by 200 thumbnail for each AssetCatalog.maskFiles entry,
	 * taking the image from AssetCatalog.frameThumbs at the same index, so that array must be at
	 * least as long. A tap reads the index back from the view's tag, loads the matching mask and
	 * redraws the photo view.
	 */
	private void populateFrames()
	{
		frameScroll.removeAllViews();
		
		for(int i = 0; i < AssetCatalog.maskFiles.length; i++)
		{
			View view = getLayoutInflater().inflate(R.layout.bg_pattern_item, null);
			view.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// parseInt of the tag's string works because setTag below stores the boxed
					// loop index.
					int index = Integer.parseInt(view.getTag().toString());
					maskBitmap = ImageUtils.loadAssetBitmap(EditingActivity.this, "Mask/" + AssetCatalog.maskFiles[index]);
					photoView.setImages(photoBitmap, maskBitmap, overlayBitmap);
					photoView.setTransformation(true);
				}
			});
			ImageView imageView = (ImageView) view.findViewById(R.id.img_bg_pattern);
			imageView.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), AssetCatalog.frameThumbs[i]), 200, 200, true));
			view.setTag(i);
			frameScroll.addView(view);
		}
	}
	
	/**
	 * Works like populateFrames, but each thumbnail is the overlay asset itself, and a tap swaps
	 * overlayBitmap instead of the mask.
	 */
	private void populateOverlays()
	{
		overlayScroll.removeAllViews();
		
		for(int i = 0; i < AssetCatalog.overlayFiles.length; i++)
		{
			View view = getLayoutInflater().inflate(R.layout.bg_pattern_item, null);
			view.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					int index = Integer.parseInt(view.getTag().toString());
					overlayBitmap = ImageUtils.loadAssetBitmap(EditingActivity.this, "Overlay/" + AssetCatalog.overlayFiles[index]);
					photoView.setImages(photoBitmap, maskBitmap, overlayBitmap);
					photoView.setTransformation(true);
				}
			});
			ImageView imageView = (ImageView) view.findViewById(R.id.img_bg_pattern);
			// createScaledBitmap squeezes each thumbnail to exactly 200 by 200, whatever the
			// asset's aspect ratio.
			imageView.setImageBitmap(Bitmap.createScaledBitmap(ImageUtils.loadAssetBitmap(EditingActivity.this, "Overlay/" + AssetCatalog.overlayFiles[i]), 200, 200, true));
			view.setTag(i);
			overlayScroll.addView(view);
		}
	}
	
	/**
	 * Carries out the code last stored in pendingAction; any other code, including the starting 0,
	 * does nothing. Codes 1 and 5 hand a bitmap to another screen through the application's
	 * shareBitmap field, codes 2, 3 and 6 open one panel and hide the previous one, and codes 7 to
	 * 10 close a panel and clear the toolbar highlight.
	 */
	private void applyPendingAction()
	{
		switch(pendingAction)
		{
		case 1:
			((PhotoLabStudioApplication) getApplication()).shareBitmap = captureCollage();
			startActivity(new Intent(EditingActivity.this, ShareActivity.class));
			break;
		case 2:
			if(selectedButton != null)
			{
				selectedButton.setSelected(false);
			}
			if(panelView != null)
			{
				panelView.setVisibility(View.GONE);
			}
			// panelView remembers this panel so the next open can hide it.
			panelView = findViewById(R.id.include_frame);
			findViewById(R.id.include_frame).setVisibility(View.VISIBLE);
			break;
		case 3:
			if(selectedButton != null)
			{
				selectedButton.setSelected(false);
			}
			if(panelView != null)
			{
				panelView.setVisibility(View.GONE);
			}
			panelView = findViewById(R.id.include_overlay);
			findViewById(R.id.include_overlay).setVisibility(View.VISIBLE);
			break;
		case 4:
			// Each flip replaces photoBitmap with a new mirrored bitmap, so the FX screen and
			// later flips start from the flipped image.
			photoBitmap = flipBitmap();
			photoView.setImages(photoBitmap, maskBitmap, overlayBitmap);
			photoView.setTransformation(true);
			break;
		case 5:
			((PhotoLabStudioApplication) getApplication()).shareBitmap = ImageUtils.scaleToMatchAspect(photoBitmap, EditingActivity.this, maskBitmap);
			startActivityForResult(new Intent(EditingActivity.this, FXActivity.class), 2);
			break;
		case 6:
			if(selectedButton != null)
			{
				selectedButton.setSelected(false);
			}
			if(panelView != null)
			{
				panelView.setVisibility(View.GONE);
			}
			panelView = findViewById(R.id.include_text);
			// The text button starts a new text; only onEdit sets a sticker to replace.
			currentTextTag = null;
			findViewById(R.id.include_text).setVisibility(View.VISIBLE);
			break;
		case 7:
			if(selectedButton != null)
			{
				selectedButton.setSelected(false);
				selectedButton = null;
			}
			// panelView still points at the closed panel; hiding it again on the next open changes
			// nothing visible.
			findViewById(R.id.include_overlay).setVisibility(View.GONE);
			break;
		case 8:
			if(selectedButton != null)
			{
				selectedButton.setSelected(false);
				selectedButton = null;
			}
			findViewById(R.id.include_frame).setVisibility(View.GONE);
			break;
		case 9:
			if(selectedButton != null)
			{
				selectedButton.setSelected(false);
				selectedButton = null;
			}
			
			// Rendering happens before the panel hides and uses the styling fields and
			// currentTextTag as they stand, so an edited sticker is replaced instead of
			// duplicated.
			renderText(textInput.getText().toString());
			
			findViewById(R.id.include_text).setVisibility(View.GONE);
			break;
		case 10:
			if(selectedButton != null)
			{
				selectedButton.setSelected(false);
				selectedButton = null;
			}
			findViewById(R.id.include_text).setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * Loads a new interstitial on every call, and only when ImageUtils.isInstalledFromStore and
	 * the revenue ad preference both hold; the placement id is the fb_interstitial string
	 * resource. Loading is asynchronous and the ad shows from onAdLoaded; errors, clicks and
	 * dismissal are ignored.
	 */
	public void showInterstitialAd()
	{
		AdPreferences adPreferences = AdPreferences.getInstance(EditingActivity.this);
		if(ImageUtils.isInstalledFromStore(EditingActivity.this) && adPreferences.isRevenueAdEnabled())
		{
			final InterstitialAd interstitial = new InterstitialAd(EditingActivity.this, EditingActivity.this.getResources().getString(R.string.fb_interstitial));
			interstitial.setAdListener(new InterstitialAdListener()
			{
				@Override
				public void onLoggingImpression(Ad ad)
				{

				}
				@Override
				public void onAdClicked(Ad ad)
				{

				}
				@Override
				public void onInterstitialDismissed(Ad ad)
				{

				}
				@Override
				public void onInterstitialDisplayed(Ad ad)
				{

				}
				@Override
				public void onError(Ad ad, AdError error)
				{

				}
				@Override
				public void onAdLoaded(Ad ad)
				{
					// show as soon as the ad has loaded
					if (interstitial != null && interstitial.isAdLoaded()) 
					{
						interstitial.show();
					}
				}
			});
			interstitial.loadAd();
		}
	}
	
	/**
	 * Rebuilds the text tool row from AssetCatalog.textSelectors. Tapping tool 0 to 7 shows
	 * exactly one of eight option panels and hides the other seven; a higher index only moves the
	 * highlight. Each tap adds to clickCount without checking it, which shifts the ad: at count 2,
	 * two tool taps reach 4, and the next toolbar click makes 5, so no ad.
	 */
	private void populateTextTools()
	{
		textToolsLayout.removeAllViews();
		
		for(int i = 0; i < AssetCatalog.textSelectors.length; i++)
		{
			View view = getLayoutInflater().inflate(R.layout.text_icon_scroll_layout, null);
			view.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					int index = Integer.parseInt(view.getTag().toString());
					
					clickCount++;
					
					if(selectedToolView != null)
					{
						selectedToolView.setSelected(false);
					}
					
					view.setSelected(true);
					
					selectedToolView = view;
					
					selectedToolIndex = index;
					
					switch (index)
					{
					case 0:
						textInput.setVisibility(View.VISIBLE);
						
						textStylesGrid.setVisibility(View.GONE);
						
						findViewById(R.id.ll_text_color).setVisibility(View.GONE);
						
						findViewById(R.id.ll_text_shadow).setVisibility(View.GONE);
						
						textGradientGrid.setVisibility(View.GONE);
						
						findViewById(R.id.ll_txt_size).setVisibility(View.GONE);
						
						findViewById(R.id.ll_text_alignment).setVisibility(View.GONE);
						
						textPatternGrid.setVisibility(View.GONE);
						break;
					case 1:
						textStylesGrid.setVisibility(View.VISIBLE);
						
						findViewById(R.id.ll_text_color).setVisibility(View.GONE);
						
						findViewById(R.id.ll_text_shadow).setVisibility(View.GONE);
						
						textInput.setVisibility(View.GONE);
						
						textGradientGrid.setVisibility(View.GONE);
						
						findViewById(R.id.ll_txt_size).setVisibility(View.GONE);
						
						findViewById(R.id.ll_text_alignment).setVisibility(View.GONE);
						
						textPatternGrid.setVisibility(View.GONE);
						break;
					case 2:
						findViewById(R.id.ll_txt_size).setVisibility(View.VISIBLE);
						
						textStylesGrid.setVisibility(View.GONE);
						
						findViewById(R.id.ll_text_color).setVisibility(View.GONE);
						
						findViewById(R.id.ll_text_shadow).setVisibility(View.GONE);
						
						textInput.setVisibility(View.GONE);
						
						textGradientGrid.setVisibility(View.GONE);
						
						findViewById(R.id.ll_text_alignment).setVisibility(View.GONE);
						
						textPatternGrid.setVisibility(View.GONE);
						break;
					case 3:
						findViewById(R.id.ll_text_color).setVisibility(View.VISIBLE);
						
						textStylesGrid.setVisibility(View.GONE);
						
						findViewById(R.id.ll_text_shadow).setVisibility(View.GONE);
						
						textInput.setVisibility(View.GONE);
						
						textGradientGrid.setVisibility(View.GONE);
						
						findViewById(R.id.ll_txt_size).setVisibility(View.GONE);
						
						findViewById(R.id.ll_text_alignment).setVisibility(View.GONE);
						
						textPatternGrid.setVisibility(View.GONE);
						break;
					case 4:
						textGradientGrid.setVisibility(View.VISIBLE);
						
						textStylesGrid.setVisibility(View.GONE);
						
						findViewById(R.id.ll_text_color).setVisibility(View.GONE);
						
						findViewById(R.id.ll_text_shadow).setVisibility(View.GONE);
						
						textInput.setVisibility(View.GONE);
						
						findViewById(R.id.ll_txt_size).setVisibility(View.GONE);
						
						findViewById(R.id.ll_text_alignment).setVisibility(View.GONE);
						
						textPatternGrid.setVisibility(View.GONE);
						break;
					case 5:
						textPatternGrid.setVisibility(View.VISIBLE);
						
						findViewById(R.id.ll_text_alignment).setVisibility(View.GONE);
						
						textStylesGrid.setVisibility(View.GONE);
						
						findViewById(R.id.ll_text_color).setVisibility(View.GONE);
						
						findViewById(R.id.ll_text_shadow).setVisibility(View.GONE);
						
						textInput.setVisibility(View.GONE);
						
						textGradientGrid.setVisibility(View.GONE);
						
						findViewById(R.id.ll_txt_size).setVisibility(View.GONE);
						break;
					case 6:
						findViewById(R.id.ll_text_shadow).setVisibility(View.VISIBLE);
						
						textStylesGrid.setVisibility(View.GONE);
						
						findViewById(R.id.ll_text_color).setVisibility(View.GONE);
						
						textInput.setVisibility(View.GONE);
						
						textGradientGrid.setVisibility(View.GONE);
						
						findViewById(R.id.ll_txt_size).setVisibility(View.GONE);
						
						findViewById(R.id.ll_text_alignment).setVisibility(View.GONE);
						
						textPatternGrid.setVisibility(View.GONE);
						break;
					case 7:
						findViewById(R.id.ll_text_alignment).setVisibility(View.VISIBLE);
						
						textStylesGrid.setVisibility(View.GONE);
						
						findViewById(R.id.ll_text_color).setVisibility(View.GONE);
						
						findViewById(R.id.ll_text_shadow).setVisibility(View.GONE);
						
						textInput.setVisibility(View.GONE);
						
						textGradientGrid.setVisibility(View.GONE);
						
						findViewById(R.id.ll_txt_size).setVisibility(View.GONE);
						
						textPatternGrid.setVisibility(View.GONE);
						break;
					}
				}
			});
			
			// A rebuild restores only the highlight; panel visibility stays as the layout sets it.
			if(i == selectedToolIndex)
			{
				view.setSelected(true);
				selectedToolView = view;
			}
			
			ImageView source = (ImageView) view.findViewById(R.id.img_scroll_sticker_icon);
			source.setImageResource(AssetCatalog.textSelectors[i]);
			view.setTag(i);
			textToolsLayout.addView(view);
		}
	}
	
	/**
	 * Applies every text styling field to the preview TextView on each call. It rebuilds the
	 * typeface from its asset and, in gradient or pattern mode, decodes the resource and sets a
	 * repeating BitmapShader on the view's paint. A fill mode other than the three leaves the
	 * previous fill in place.
	 */
	private void refreshPreview()
	{
		textPreview.setText(textInput.getText().toString());
		
		// Opacity is applied to the whole view, shadow included, not to the text color.
		textPreview.setAlpha(textOpacity);
		
		Typeface typeface = Typeface.createFromAsset(getAssets(), AssetCatalog.fontFiles[fontIndex]);
		textPreview.setTypeface(typeface);
		
		// Fixed blur radius 4 with equal x and y offsets; while shadowColor keeps alpha 0, the
		// shadow draws nothing.
		textPreview.setShadowLayer(4.0f, shadowOffset, shadowOffset, shadowColor);
		
		textPreview.setTextSize(textSize);
		
		if(textFillMode.equals("color"))
		{
			// The shader must be cleared, because a paint with a shader ignores the text color.
			textPreview.getPaint().setShader(null);
			textPreview.setTextColor(textColor);
		}
		else if(textFillMode.equals("gradient"))
		{
			Bitmap gradientBitmap = BitmapFactory.decodeResource(getResources(), AssetCatalog.gradients[gradientIndex]);
			BitmapShader bitmapShader = new BitmapShader(gradientBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			textPreview.getPaint().setShader(bitmapShader);
		}
		else if(textFillMode.equals("pattern"))
		{
			patternBitmap = BitmapFactory.decodeResource(getResources(), AssetCatalog.textPatterns[patternIndex]);
			BitmapShader bitmapShader = new BitmapShader(patternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			textPreview.getPaint().setShader(bitmapShader);
		}
	}
	
	/**
	 * Draws one text into a new bitmap with the same styling fields as the preview, records those
	 * fields in AssetCatalog.entries and passes the bitmap to addTextSticker. With currentTextTag
	 * set, the matching entries are updated and the tag is reused, so the old sticker is replaced;
	 * otherwise a new random tag and entry are created.
	 */
	private void renderText(String text)
	{
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        textPaint.setTypeface(Typeface.createFromAsset(getBaseContext().getAssets(), AssetCatalog.fontFiles[fontIndex]));
        textPaint.setTextSize(textSize);
        
        if(textFillMode.equals("color"))
        {
        	textPaint.setShader(null);
        	textPaint.setColor(textColor);
        }
        else if(textFillMode.equals("gradient"))
        {
        	Bitmap gradientBitmap = BitmapFactory.decodeResource(getResources(), AssetCatalog.gradients[gradientIndex]);
            BitmapShader bitmapShader = new BitmapShader(gradientBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            textPaint.setShader(bitmapShader);
        }
        else if(textFillMode.equals("pattern"))
        {
        	patternBitmap = BitmapFactory.decodeResource(getResources(), AssetCatalog.textPatterns[patternIndex]);
            BitmapShader bitmapShader = new BitmapShader(patternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            textPaint.setShader(bitmapShader);
        }
        
        textPaint.setShadowLayer(4.0f, shadowOffset, shadowOffset, shadowColor);
        
        textPaint.setStyle(Style.FILL);
        
        // Alpha must be set after setColor, which would overwrite it; opacity 0.7 gives
        // (int)(178.5) = 178.
        textPaint.setAlpha((int)(255 * textOpacity)); 
        
        
        // The layout width is the measured width of the text rounded up, so a single line fits
        // without wrapping.
        StaticLayout staticLayout = new StaticLayout(text, textPaint, (int) Math.ceil(textPaint.measureText(text)),
                Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        
        // Width is the measured text rounded plus 10 pixels, and height is one line's ascent plus
        // descent; a measured width of 120.4 with ascent -28 and descent 7 gives a 130 by 35
        // bitmap.
        Bitmap textBitmap = Bitmap.createBitmap(Math.round(textPaint.measureText(text)) + 10, Math.round(Math.abs(textPaint.ascent()) + Math.abs(textPaint.descent())),Config.ARGB_8888);
        
        Canvas canvas = new Canvas(textBitmap);
        
        canvas.save();
        
        staticLayout.draw(canvas);
        
        canvas.restore();
        
        // onEdit reads these fields back, so both places must change together.
        ItemData data = new ItemData();
        data.textColor = textColor;
        data.text = text;
        data.shadowColor = shadowColor;
        data.textOpacity = textOpacity;
        data.shadowOffset = shadowOffset;
        data.fontIndex = fontIndex;
        data.textFillMode = textFillMode;
        data.gradientIndex = gradientIndex;
        data.patternIndex = patternIndex;
        data.textSize = textSize;
        
        // text sticker tags start with "T"
        String tag = "T" + new Random().nextInt(100000);
        
        // An empty tag counts as no tag, so that case adds a new sticker.
        if(currentTextTag != null && !currentTextTag.isEmpty())
        {
        	// Every entry with the tag is updated in place; the local data object is not stored in
        	// this branch.
        	for(ItemData entry : AssetCatalog.entries)
        	{
                String entryTag = entry.tag;
                
                if(currentTextTag.equals(entryTag))
                {
                	entry.textColor = textColor;
                    entry.text = text;
                    entry.shadowColor = shadowColor;
                    entry.textOpacity = textOpacity;
                    entry.shadowOffset = shadowOffset;
                    entry.fontIndex = fontIndex;
                    entry.textFillMode = textFillMode;
                    entry.gradientIndex = gradientIndex;
                    entry.patternIndex = patternIndex;
                    entry.textSize = textSize;
                }
         	}
        	// Reusing the tag is what makes addTextSticker drop the old sticker view.
        	tag = currentTextTag;
        }
        else
        {
        	// A new sticker is recorded in the shared AssetCatalog.entries list, keyed by its tag.
        	data.tag = tag;
            AssetCatalog.entries.add(data);
        }
        
        addTextSticker(textBitmap, tag);
	}
	
	/**
	 * Wraps the bitmap in a text StickerView and wires its delete, edit and bring-to-front
	 * callbacks. It then removes any sticker with the same tag, adds the new one on top of
	 * collageLayout and makes it the selected sticker.
	 */
	private void addTextSticker(Bitmap bitmap, String tag)
	{
		final StickerView sticker = new StickerView(this);
		sticker.setIsText(true);
		sticker.setBitmap(bitmap);
		sticker.setTag(tag);
		sticker.setOperationListener(new StickerView.OperationListener() {
			@Override
			public void onDeleteClick(StickerView text) {
				String tag = text.getTag().toString();
				// The loop stops right after the removal, because changing the list would
				// otherwise break the running for-each iteration.
				for (StickerView stickerView : stickers)
				{
					if(tag.equals(stickerView.getTag().toString()))
					{
						collageLayout.removeView(stickerView);
						stickers.remove(stickerView);
						break;
					}
				}
			}

			// Only tags starting with T are treated as text. Setting currentTextTag makes the next
			// done press replace this sticker; the text panel is shown directly, without touching
			// panelView or the toolbar highlight.
			@Override
			public void onEdit(StickerView text)
			{
				String tag = text.getTag().toString();
				if(tag.startsWith("T"))
				{
					for (ItemData item : AssetCatalog.entries)
		        	{
		                String itemTag = item.tag;
		                
		                if(tag.equals(itemTag))
		                {
		                	currentTextTag = tag;
		                	
		                	findViewById(R.id.include_text).setVisibility(View.VISIBLE);
		                	
		                	for(ItemData entry:AssetCatalog.entries)
		        			{
		        				if(tag.equals(entry.tag))
		        				{
		            				shadowOffset = entry.shadowOffset;
		            				textOpacity = entry.textOpacity;
		            				textColor = entry.textColor;
		            				shadowColor = entry.shadowColor;
		            				fontIndex = entry.fontIndex;
		            				// setText fires the text watcher, which can refresh the
		            				// preview early with partly restored fields; the
		            				// refreshPreview call below sees them all.
		            				textInput.setText(entry.text);
		            				// Progress is textOpacity times 10, truncated, the inverse of
		            				// the opacity listener's division.
		            				opacitySeekBar.setProgress((int)(textOpacity*10));
		            				shadowSeekBar.setProgress((int) shadowOffset);
		            				// textSize is not assigned here directly; the size seek bar's
		            				// listener sets it when setProgress changes the progress.
		            				sizeSeekBar.setProgress(entry.textSize);
		            				gradientIndex = entry.gradientIndex;
		            				patternIndex = entry.patternIndex;
		            				textFillMode = entry.textFillMode;
		            				refreshPreview();
		        				}
		        			}
		                }
		            }
				}
			}

			@Override
			public void onTop(StickerView text) {
				// Moves the sticker to the end of the list and re-adds its view so collageLayout
				// draws it last, above the others; a sticker that is already last is left alone.
				int position = stickers.indexOf(text);
				if (position != stickers.size() - 1) {
					StickerView sticker = stickers.remove(position);

					collageLayout.removeView(sticker);
					collageLayout.addView(sticker);
					// Adding at index size() appends, keeping the list order in step with the view
					// order.
					stickers.add(stickers.size(), sticker);
					selectSticker(text);
				}
			}

			@Override
			public void onClick(StickerView text)
			{
			}
		});
		
		// replace an existing sticker with the same tag
		for (StickerView stickerView : stickers)
		{
			if(tag.equals(stickerView.getTag().toString()))
			{
				collageLayout.removeView(stickerView);
				stickers.remove(stickerView);
				break;
			}
		}
		
		collageLayout.addView(sticker, layoutParams);
		stickers.add(sticker);
		selectSticker(sticker);
	}
	
	/**
	 * Takes the previous sticker out of edit mode before putting the given one in, so at most one
	 * is in edit mode.
	 */
	private void selectSticker(StickerView text) {
		if (selectedSticker != null)
			selectedSticker.setInEdit(false);
		
		selectedSticker = text;
		text.setInEdit(true);
	}
	
	/**
	 * Builds a title-less promo dialog for one banner picked at random from
	 * MainActivity.bannerList; the list must not be empty, since nextInt rejects 0. Banner and
	 * icon images load asynchronously with Picasso and are scaled by
	 * ImageUtils.scaleToScreenFraction when they arrive; a failed load leaves that view unset.
	 * Name and description are set at once.
	 */
	private void showAdDialog()
	{
		adDialog = new Dialog(EditingActivity.this);
		adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		adDialog.setContentView(R.layout.dialog_single_ads);
		// Touches outside do not close the dialog; the close button dismisses it.
		adDialog.setCanceledOnTouchOutside(false);
		adDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		final ImageView bannerIv = (ImageView) adDialog.findViewById(R.id.img_banner);
		final ImageView iconIv = (ImageView) adDialog.findViewById(R.id.img_icon);
		ImageView closeIv = (ImageView) adDialog.findViewById(R.id.img_close);
		TextView installTv = (TextView) adDialog.findViewById(R.id.img_install);
		TextView nameTv = (TextView) adDialog.findViewById(R.id.txt_name);
		TextView describeTv = (TextView) adDialog.findViewById(R.id.txt_short_desc);
		
		// adIndex is kept in a field so the install button, which runs later, reads the same
		// banner.
		adIndex = random.nextInt(MainActivity.bannerList.size());
		
		// The chosen banner's image name goes into the request's query string.
		String path = "http://promo.example/APICall/GetImageData.aspx?ImageName="+MainActivity.bannerList.get(adIndex).getBannerImage()+"&Type=Exit";
		Picasso.with(EditingActivity.this).load(path).into(new Target()
		{
			@Override
			public void onBitmapFailed(Drawable errorDrawable)
			{

			}
			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable)
			{
			}
			
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom)
			{
				if(bitmap != null)
				{
					bannerIv.setImageBitmap(ImageUtils.scaleToScreenFraction(bitmap, EditingActivity.this, 720));
				}
				
			}
		});
		
		String iconPath = "http://promo.example/APICall/GetImageData.aspx?ImageName="+MainActivity.bannerList.get(adIndex).getIconImage()+"&Type=Exit";
		Picasso.with(EditingActivity.this).load(iconPath).into(new Target()
		{
			@Override
			public void onBitmapFailed(Drawable errorDrawable)
			{

			}
			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable)
			{
			}
			
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom)
			{
				if(bitmap != null)
				{
					iconIv.setImageBitmap(ImageUtils.scaleToScreenFraction(bitmap, EditingActivity.this, 1620));
				}
			}
		});
		
		nameTv.setText(MainActivity.bannerList.get(adIndex).getAppName());
		describeTv.setText(MainActivity.bannerList.get(adIndex).getShortDescription());
		
			closeIv.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					adDialog.dismiss();
				}
			});

			installTv.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Opens the store app's details page for the banner's package; if no activity
					// handles that intent, ActivityNotFoundException makes it fall back to the
					// store's web page.
					String appPackage = MainActivity.bannerList.get(adIndex).getAppPackage();
					try
					{
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
					}
					catch (android.content.ActivityNotFoundException anfe)
					{
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackage)));
					}
				}
			});

			adDialog.show();
	}
}
