// Stand-in for the ad SDK's interstitial (ads are not rebuilt here). It has no ad to give:
// loading reports an error to the listener, it is never loaded, and showing does nothing.
package com.facebook.ads;

import android.content.Context;

public class h implements a_2 {
	private j listener;

	public h(Context context, String placementId) {
	}

	/** Sets the listener. */
	public void a(j listener) {
		this.listener = listener;
	}

	/** Loads: there is no ad service, so this fails at once. */
	public void a() {
		if (listener != null)
			listener.a(this, new c("No ad service"));
	}

	/** Whether an ad is loaded. */
	public boolean b() {
		return false;
	}

	/** Shows the loaded ad: there is none. */
	public boolean c() {
		return false;
	}
}
