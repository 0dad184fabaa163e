package com.google.ads;

/**
 * Stand-in for the ad SDK's ad size. BANNER is the one size the app asks for.
 */
public final class AdSize {
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
