package com.google.ads;

/**
 * Stand-in for the ad SDK's ad listener: a() an ad was received, b() no ad, c() the ad screen was
 * closed. The stand-in AdView only ever calls b().
 */
public interface b {
	void a();
	void b();
	void c();
}
