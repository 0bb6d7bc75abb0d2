// Stand-in for the ad SDK (ads are not rebuilt here): the interstitial's listener.
package com.facebook.ads;

public interface j {
	/** The ad has loaded. */
	void a(a_2 ad);

	void b(a_2 ad);

	void c(a_2 ad);

	void d(a_2 ad);

	void e(a_2 ad);

	/** Loading failed. */
	void a(a_2 ad, c error);
}
