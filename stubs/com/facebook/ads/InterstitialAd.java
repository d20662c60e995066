package com.facebook.ads;

import android.content.Context;

/*
 * Stand-in for the Audience Network ad SDK, which is not served here and has no ad server to reach.
 * Only the members this app calls; every load reports "no fill".
 */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    /** Nothing is ever loaded, so there is nothing to show. */
    public void show() {
    }

    public void destroy() {
        listener = null;
    }
}
