/* Stand-in for the DU ad network's ad-choices badge (an ad service that can't be had here). */
package com.duapps.ad;

import android.content.Context;
import android.widget.TextView;

public class DuAdChoicesView extends TextView {
    public DuAdChoicesView(Context context, DuNativeAd ad, boolean expandable) {
        super(context);
        setText("AdChoices");
    }
}
