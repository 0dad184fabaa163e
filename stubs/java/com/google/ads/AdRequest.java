package com.google.ads;

/**
 * Stand-in for the ad SDK's ad request. It carries nothing: the stand-in never fetches an ad.
 */
public final class AdRequest {
}
