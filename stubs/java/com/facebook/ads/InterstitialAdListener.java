// Stand-in for the ad SDK (ads are not rebuilt here): the interstitial's listener.
package com.facebook.ads;

public interface InterstitialAdListener {
	/**
	 * Declares all six callbacks itself, whereas the SDK's listener inherits four of them from
	 * AdListener.
	 */
	void onAdLoaded(Ad ad);

	void onInterstitialDisplayed(Ad ad);

	void onInterstitialDismissed(Ad ad);

	void onAdClicked(Ad ad);

	void onLoggingImpression(Ad ad);

	void onError(Ad ad, AdError error);
}
