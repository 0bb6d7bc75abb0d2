// Stand-in for the ad SDK (ads are not rebuilt here): the error handed to a listener.
package com.facebook.ads;

public class AdError {
	private final String message;

	/**
	 * Takes only a message; the SDK's AdError also carries an error code.
	 */
	public AdError(String message) {
		this.message = message;
	}

	public String getErrorMessage() {
		return message;
	}
}
