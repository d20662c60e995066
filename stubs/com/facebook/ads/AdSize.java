package com.facebook.ads;

/*
 * Stand-in for the Audience Network ad SDK, which is not served here and has no ad server to reach.
 * Only the members this app calls; every load reports "no fill".
 */
public enum AdSize {
    BANNER_HEIGHT_50
}
