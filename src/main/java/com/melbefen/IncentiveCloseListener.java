/*
 * Close-button handler for IncentiveActivity that only finishes it, leaving whatever result the
 * activity already set.
 */
package com.melbefen;

import android.view.View;

final class IncentiveCloseListener implements View.OnClickListener {
    final IncentiveActivity activity;
    IncentiveCloseListener(IncentiveActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
