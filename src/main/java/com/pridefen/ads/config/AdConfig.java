package com.pridefen.ads.config;

/**
 * Settings of the ad request helpers.
 */
public final class AdConfig {
    /** Key of the ad library's hidden strings; none is shipped here. */
    public static final String KEY = "";

    private static final String SDK_VERSION = "1.0.0";

    public static String getSdkVersion() {
        return SDK_VERSION;
    }
}
