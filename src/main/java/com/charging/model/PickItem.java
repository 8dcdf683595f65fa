package com.charging.model;

/**
 * One row of the picks list: an offer, a Batmobi offer, or a Facebook native ad (type 3).
 */
public class PickItem {
    public static final int TYPE_FACEBOOK = 3;

    public int type;
    public String packageName;
    public String title;
    public String summary;
    public String iconUrl;
    public String iconPath;
    public com.facebook.ads.y nativeAd;
    public com.batmobi.Ad batmobiAd;
}
