/*
 * Stand-in for the AdMob SDK (play-services-ads, an ad service, not served here):
 * the status handed to the initialization listener.
 */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
