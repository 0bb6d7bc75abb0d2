// Stand-in for the ad SDK (ads are not rebuilt here): the ad that listener calls are about.
package com.facebook.ads;

public interface Ad {
}
