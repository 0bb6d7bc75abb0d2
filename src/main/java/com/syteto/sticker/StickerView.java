package com.syteto.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

// SKELETON: to be written (issue 5).
public class StickerView extends View {
	public interface OperationListener {
		void onDeleteClick(StickerView sticker);
		void onEdit(StickerView sticker);
		void onTop(StickerView sticker);
		void onClick(StickerView sticker);
	}

	public StickerView(Context context) {
		super(context);
	}

	public void setIsText(boolean isText) {
	}

	public void setBitmap(Bitmap bitmap) {
	}

	public void setInEdit(boolean inEdit) {
	}

	public void setOperationListener(OperationListener listener) {
	}
}
