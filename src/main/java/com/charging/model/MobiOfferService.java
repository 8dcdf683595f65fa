package com.charging.model;

import android.content.Context;

/**
 * The offers that the offer service last fetched, as the JSON text it stored.
 */
public final class MobiOfferService {

    public static String getOfferData(Context context) {
        return context.getSharedPreferences("mobi_offer", Context.MODE_PRIVATE).getString("offer_data", "[]");
    }
}
