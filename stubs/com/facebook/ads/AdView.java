package com.facebook.ads;

import android.content.Context;
import android.view.View;

/*
 * Stand-in for the Audience Network ad SDK, which is not served here and has no ad server to reach.
 * Only the members this app calls; every load reports "no fill".
 */
public class AdView extends View implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    public void destroy() {
        listener = null;
    }
}
