/*
 * Compile-time switches, all true except AD_MOB_DEBUG, that turn AdMob and each of its ad formats
 * on or off.
 */
package com.galsarex.utils;

public class ConfigUtils {
    public static final boolean USE_AD_MOB = true;
    public static final boolean AD_MOB_ENABLE_FULLSCREEN = true;
    public static final boolean AD_MOB_ENABLE_MIDDLE = true;
    public static final boolean AD_MOB_ENABLE_BANNER = true;
    public static final boolean AD_MOB_ENABLE_VIDEO = true;
    public static final boolean AD_MOB_DEBUG = false;
}
