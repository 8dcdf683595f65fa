/*
 * Fills the activity's ad views from a loaded DuNativeAd and then decides, from the ad's channel
 * type, which container shows them. For channels 4 and 5 the shared adLayout is moved inside an
 * AdMob NativeAppInstallAdView or NativeContentAdView. Each wrapper is created once and kept on
 * the activity. Any other channel puts adLayout back on screen directly, and channel 2 also shows
 * an ad-choices badge and a media view. It reads and writes package-private fields of
 * DapWeatherActivity, so onCreate must have bound those views before an ad arrives.
 */
package com.calsalin.weather;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.duapps.ad.DuAdChoicesView;
import com.duapps.ad.DuNativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;

/**
 * Posted by NativeAdListener.onAdLoaded through runOnUiThread, so every view change below runs on
 * the UI thread.
 */
final class AdViewUpdater  implements Runnable {
        final NativeAdListener outer;
        final DuNativeAd ad;
		AdViewUpdater(NativeAdListener outer, DuNativeAd ad) {
            this.outer = outer;
            this.ad = ad;
        }
		/**
		 * The view of the new ad (a wrapper, or adLayout itself) takes the place in the screen's
		 * layout of the view that holds it now: adLayout, or the wrapper of a previous ad.
		 */
		private static void placeOnScreen(DapWeatherActivity activity, View view) {
			// The install wrapper is checked before the content wrapper, and a wrapper counts as
			// the current holder only while it is attached (its parent is non-null).
			View current = activity.adLayout;
			if (activity.appInstallAdView != null && activity.appInstallAdView.getParent() != null) {
				current = activity.appInstallAdView;
			} else if (activity.contentAdView != null && activity.contentAdView.getParent() != null) {
				current = activity.contentAdView;
			}
			ViewGroup parent = (ViewGroup) current.getParent();
			// Does nothing when the holder is detached or is already the target. For example, with
			// two channel-4 ads in a row the install wrapper is already in place, so it is left
			// where it is.
			if (parent != null && current != view) {
				int index = parent.indexOfChild(current);
				parent.removeView(current);
				// Reuses the old holder's index and layout params, so the replacement takes the
				// same spot and size in the parent.
				parent.addView(view, index, current.getLayoutParams());
			}
		}

		@Override
		public final void run() {
			final DapWeatherActivity activity = outer.activity;
			
		    // Detaches adLayout from whichever wrapper held the previous ad, so it can be placed
		    // again below without still having a parent.
		    if (activity.appInstallAdView != null)
		    	activity.appInstallAdView.removeAllViews();
		    if (activity.contentAdView != null)
				activity.contentAdView.removeAllViews();
		    activity.adLayout.setVisibility(View.VISIBLE);
			activity.adTitleText.setText(ad.getTitle());
			activity.imageLoader.displayImage(ad.getIconUrl(), activity.iconView);
			// Clears the image when the ad has no image URL, so a picture from a previous ad is
			// not left showing.
			if(TextUtils.isEmpty(ad.getImageUrl())){
				activity.adImageView.setImageBitmap(null);
			}else{
				activity.imageLoader.displayImage(ad.getImageUrl(), activity.adImageView);
			}
			activity.adBodyText.setText(ad.getShortDesc());
			activity.ctaText.setText(ad.getCallToAction());

			
			// Removes any ad-choices badge added for an earlier channel-2 ad.
			activity.adChoicesContainer.removeAllViews();
			int adChannelType = ad.getAdChannelType();
			if(adChannelType == 4){
				// admob广告，Dunativead不在使用渠道的adview
				if (activity.appInstallAdView == null)
				    activity.appInstallAdView = new NativeAppInstallAdView(activity);
				// Maps the activity's existing views onto the wrapper's headline, icon, body,
				// image and call-to-action slots.
				activity.appInstallAdView.setHeadlineView(activity.adTitleText);
				activity.appInstallAdView.setIconView(activity.iconView);
				activity.appInstallAdView.setBodyView(activity.adBodyText);
				activity.appInstallAdView.setImageView(activity.adImageView);
				activity.appInstallAdView.setCallToActionView(activity.ctaText);
				placeOnScreen(activity, activity.appInstallAdView);
				activity.adImageView.setVisibility(View.VISIBLE);
				activity.adMediaView.setVisibility(View.GONE);
				// This must come after placeOnScreen, which detaches adLayout from the screen when
				// it was the holder. Adding a view that still has a parent throws.
				activity.appInstallAdView.addView(activity.adLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
				if(activity.nativeAd != null){
					// The wrapper, not adLayout, is registered for interaction on this channel.
					activity.nativeAd.registerViewForInteraction(activity.appInstallAdView);
				}
			}else if(adChannelType == 5){

				if (activity.contentAdView == null) {
					activity.contentAdView = new NativeContentAdView(activity);
				}
				activity.contentAdView.setHeadlineView(activity.adTitleText);
				// Content ads use the icon view as the logo, and no image view is assigned to this
				// wrapper.
				activity.contentAdView.setLogoView(activity.iconView);
				activity.contentAdView.setBodyView(activity.adBodyText);
				activity.contentAdView.setCallToActionView(activity.ctaText);
				placeOnScreen(activity, activity.contentAdView);
				activity.adImageView.setVisibility(View.VISIBLE);
				activity.adMediaView.setVisibility(View.GONE);
				activity.contentAdView.addView(activity.adLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
				if (activity.nativeAd != null) {
					activity.nativeAd.registerViewForInteraction(activity.contentAdView);
				}
			}else{
				// Any other channel puts adLayout itself back in place of whichever wrapper is
				// attached.
				placeOnScreen(activity, activity.adLayout);
				// Channel 2 hides the static image and auto-plays the media view from the ad's
				// underlying source.
				if(adChannelType == 2){
					DuAdChoicesView adChoicesView = new DuAdChoicesView(activity, ad, true);
					activity.adChoicesContainer.addView(adChoicesView);
					activity.adImageView.setVisibility(View.GONE);
					activity.adMediaView.setVisibility(View.VISIBLE);
					activity.adMediaView.setAutoPlay(true);
					activity.adMediaView.setNativeAd(ad.getRealSource());
				}else{
					activity.adImageView.setVisibility(View.VISIBLE);
					activity.adMediaView.setVisibility(View.GONE);
				}
				if(activity.nativeAd != null){
					activity.nativeAd.registerViewForInteraction(activity.adLayout);
				}
			}

		}
	}
