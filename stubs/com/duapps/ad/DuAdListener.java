/* Stand-in for the DU ad network's load listener (an ad service that can't be had here). */
package com.duapps.ad;

public interface DuAdListener {
    void onAdLoaded(DuNativeAd ad);

    void onError(DuNativeAd ad, AdError error);

    void onClick(DuNativeAd ad);
}
