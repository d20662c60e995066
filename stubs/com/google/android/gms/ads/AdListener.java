package com.google.android.gms.ads;

/*
 * Stand-in for the AdMob SDK, which is not served here and has no ad server to reach.
 * Only the members this app calls; a load reports "no fill" and the view stays empty.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
