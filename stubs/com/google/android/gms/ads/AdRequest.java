package com.google.android.gms.ads;

/*
 * Stand-in for the AdMob SDK, which is not served here and has no ad server to reach.
 * Only the members this app calls; a load reports "no fill" and the view stays empty.
 */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
