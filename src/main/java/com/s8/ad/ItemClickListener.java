package com.s8.ad;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

/**
 * A click on an offer row opens the offer's app in the store.
 */
final class ItemClickListener implements View.OnClickListener {
    final PicksShowAllFragment.PicksAdapter adapter;

    ItemClickListener(PicksShowAllFragment.PicksAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // Each row view must carry its ViewHolder as its tag, and the holder's item supplies the
        // package name.
        PicksShowAllFragment.PicksAdapter.ViewHolder holder = (PicksShowAllFragment.PicksAdapter.ViewHolder) v.getTag();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + holder.item.packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            v.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("ItemClickListener", "no store for " + holder.item.packageName);
        }
    }
}
