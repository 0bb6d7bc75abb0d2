// Stand-in for the ad SDK (ads are not rebuilt here): the error handed to a listener.
package com.facebook.ads;

public class c {
	private final String message;

	public c(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
