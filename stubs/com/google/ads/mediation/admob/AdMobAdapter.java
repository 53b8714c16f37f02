/*
 * Stand-in for the AdMob SDK (play-services-ads, an ad service, not served here):
 * the adapter class that keys the AdMob network extras of a request.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
