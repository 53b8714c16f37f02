/*
 * Stand-in for the AdMob SDK (play-services-ads, an ad service, not served here):
 * the error of a failed load.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
