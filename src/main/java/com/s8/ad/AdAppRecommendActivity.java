package com.s8.ad;

import com.charging.model.PickItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the offers that the offer service stored.
 */
public final class AdAppRecommendActivity {

    /**
     * Offers come as [{"pkg", "title", "desc", "icon"}]; one without a package is skipped.
     */
    public static ArrayList<PickItem> parseOffers(String json) throws JSONException {
        ArrayList<PickItem> items = new ArrayList<>();
        JSONArray offers = new JSONArray(json);
        for (int i = 0; i < offers.length(); i++) {
            JSONObject offer = offers.getJSONObject(i);
            PickItem item = new PickItem();
            item.packageName = offer.optString("pkg");
            item.title = offer.optString("title");
            item.summary = offer.optString("desc");
            item.iconUrl = offer.optString("icon");
            if (!item.packageName.isEmpty()) {
                items.add(item);
            }
        }
        return items;
    }
}
