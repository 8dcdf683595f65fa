package com.charging.model;

import android.content.Context;

import com.batmobi.Ad;
import com.batmobi.BatNativeAd;
import com.batmobi.IAdListener;
import com.lib.facebookad.FacebookAdLoader;

import java.util.ArrayList;

/**
 * Loads the Batmobi offers of the picks list, with the launcher's shared Facebook native ads, and
 * turns them into rows.
 */
public final class PickAdMerger {
    public static final int PICKS_AD_TYPE = 1;
    private static FacebookAdLoader facebookAds;

    public static void loadAd(Context context, int adType, IAdListener listener) {
        facebookAds = FacebookAdLoader.getInstance(context);
        BatNativeAd.load(context, "picks_" + adType, listener);
    }

    /**
     * The ad's offers as rows, then the loaded Facebook native ads; the previous rows are not
     * reused.
     */
    public static ArrayList<PickItem> toPickItems(BatNativeAd ad, ArrayList<PickItem> previous) {
        ArrayList<PickItem> items = new ArrayList<>();
        for (Ad offer : ad.getAds()) {
            PickItem item = new PickItem();
            item.packageName = offer.getPackageName();
            item.title = offer.getName();
            item.summary = offer.getDescription();
            item.iconUrl = offer.getIcon();
            item.batmobiAd = offer;
            items.add(item);
        }
        com.facebook.ads.ai manager = facebookAds == null ? null : facebookAds.getAdsManager();
        for (int i = 0; manager != null && i < manager.b(); i++) {
            PickItem item = new PickItem();
            item.type = PickItem.TYPE_FACEBOOK;
            // ':' is in no package name, so removeInstalledPackages keeps the row.
            item.packageName = "facebook:" + i;
            item.nativeAd = manager.c();
            items.add(item);
        }
        return items;
    }
}
