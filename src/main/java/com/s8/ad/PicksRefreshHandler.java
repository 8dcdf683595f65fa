/*
 * A Runnable that tells the fragment's adapter its data changed, so the list redraws its rows.
 */
package com.s8.ad;

/**
 * Shows the picks list's new rows.
 */
final class PicksRefreshHandler implements Runnable {
    final PicksShowAllFragment fragment;

    PicksRefreshHandler(PicksShowAllFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.adapter.notifyDataSetChanged();
    }
}
