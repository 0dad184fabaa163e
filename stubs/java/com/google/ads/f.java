package com.google.ads;

/**
 * Stand-in for the ad SDK's ad size. b is the one size the app asks for.
 */
public final class f {
	public static final f b = new f();

	private f() {
	}
}
