/*
 * Holds one promotion banner's image and icon names, app name, short description and package; all
 * are set once in the constructor and only read back.
 */
package com.syteto.util;

/**
 * One promotion banner, as MainActivity.bannerList holds them for the editor's gift dialog.
 */
public class BannerData {
	private final String bannerImage, iconImage, appName, shortDescription, appPackage;

	public BannerData(String bannerImage, String iconImage, String appName,
			String shortDescription, String appPackage) {
		this.bannerImage = bannerImage;
		this.iconImage = iconImage;
		this.appName = appName;
		this.shortDescription = shortDescription;
		this.appPackage = appPackage;
	}

	public String getBannerImage() {
		return bannerImage;
	}

	public String getIconImage() {
		return iconImage;
	}

	public String getAppName() {
		return appName;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public String getAppPackage() {
		return appPackage;
	}
}
