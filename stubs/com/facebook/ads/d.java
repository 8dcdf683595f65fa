/* Stand-in for Facebook Audience Network's ad event listener (an ad service that can't be had here). */
package com.facebook.ads;

public interface d {
    void onAdClicked(y ad);
}
