package com.charging.model;

import android.content.Context;

import com.batmobi.Ad;
import com.batmobi.BatNativeAd;
import com.batmobi.IAdListener;

import java.util.ArrayList;

/**
 * Loads the Batmobi offers of the picks list and turns them into rows.
 */
public final class PickAdMerger {
    public static final int PICKS_AD_TYPE = 1;

    public static void loadAd(Context context, int adType, IAdListener listener) {
        BatNativeAd.load(context, "picks_" + adType, listener);
    }

    /** The ad's offers as rows; the previous rows are not reused. */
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
        return items;
    }
}
