package com.facebook.ads;

/*
 * Stand-in for the Audience Network ad SDK, which is not served here and has no ad server to reach.
 * Only the members this app calls; every load reports "no fill".
 */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
