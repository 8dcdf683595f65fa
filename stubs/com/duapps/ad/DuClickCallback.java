/* Stand-in for the DU ad network's click callback (an ad service that can't be had here). */
package com.duapps.ad;

public interface DuClickCallback {
    void onPreClick();

    void onFinish();
}
