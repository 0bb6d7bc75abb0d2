package com.syteto.util;

/**
 * One text sticker's settings, kept in AssetCatalog.entries under the sticker's tag; the fields
 * are public and nothing validates them.
 */
public class ItemData {

	public String text;

	public String tag;
	public String textFillMode;

	public float textOpacity;
	public float shadowOffset;
	public int patternIndex;
	public int textSize;

	public int shadowColor;

	public int fontIndex;
	public int textColor;
	public int gradientIndex;
}
