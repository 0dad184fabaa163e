package com.google.ads;

/**
 * Stand-in for the ad SDK's ad listener: onReceiveAd an ad was received, onFailedToReceiveAd no
 * ad, onDismissScreen the ad screen was closed. The stand-in AdView only ever calls
 * onFailedToReceiveAd.
 */
public interface AdListener {
	void onReceiveAd();
	void onFailedToReceiveAd();
	void onDismissScreen();
}
