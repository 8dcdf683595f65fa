/* Stand-in for Google's app-install ad wrapper (an ad service that can't be had here). */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Setters only store views; Google's own wrapper registers them with the ad.
 */
public class NativeAppInstallAdView extends FrameLayout {
    View headline, icon, body, image, callToAction;

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
        headline = view;
    }

    public void setIconView(View view) {
        icon = view;
    }

    public void setBodyView(View view) {
        body = view;
    }

    public void setImageView(View view) {
        image = view;
    }

    public void setCallToActionView(View view) {
        callToAction = view;
    }
}
