package com.syteto.util;

/**
 * Plain mutable holder; its fields are public and nothing validates them.
 */
public class ItemData {

	public String name;

	public String fontFile;
	public String text;

	public float scaleX;
	public float scaleY;
	public int offsetX;
	public int offsetY;

	public int type;

	public int thumbnailResId;
	public int imageResId;
	public int color;
}
