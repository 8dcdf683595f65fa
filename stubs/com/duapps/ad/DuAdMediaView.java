/* Stand-in for the DU ad network's media view (an ad service that can't be had here). */
package com.duapps.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DuAdMediaView extends FrameLayout {
    private boolean autoPlay;
    private Object nativeAd;

    public DuAdMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setNativeAd(Object nativeAd) {
        this.nativeAd = nativeAd;
    }
}
