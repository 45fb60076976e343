/*
 * Stand-in for the ad sizes of Google's ads SDK, which no registry here serves.
 */
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();
}
