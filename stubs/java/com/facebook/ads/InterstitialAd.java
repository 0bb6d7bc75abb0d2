// Stand-in for the ad SDK's interstitial (ads are not rebuilt here). It has no ad to give:
// loading reports an error to the listener, it is never loaded, and showing does nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
	private InterstitialAdListener listener;

	/**
	 * Both arguments are dropped; the SDK's interstitial keeps them to request its ad.
	 */
	public InterstitialAd(Context context, String placementId) {
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	/** There is no ad service, so this fails at once. */
	public void loadAd() {
		if (listener != null)
			listener.onError(this, new AdError("No ad service"));
	}

	public boolean isAdLoaded() {
		return false;
	}

	/** Shows the loaded ad: there is none. */
	public boolean show() {
		return false;
	}
}
