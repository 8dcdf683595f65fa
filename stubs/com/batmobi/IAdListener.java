/* Stand-in for the Batmobi ad listener (an ad service that can't be had here). */
package com.batmobi;

public interface IAdListener {
    void onAdLoadFinish(Object ad);

    void onAdError(AdError error);

    void onAdClosed();

    void onAdClicked();

    void onAdShowed();
}
