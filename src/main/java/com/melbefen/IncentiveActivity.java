/*
 * A screen that loads one native ad for ThemeUnlockUtils.adPlacementId and reports the outcome to
 * the activity that started it. onCreate builds the ad and registers this activity as its
 * listener; onAdLoaded fills the ad card and sets an "ad_state" result of "suc", while a missing
 * cached ad or onError sets "error" and finishes. Both outcomes return RESULT_OK, so callers must
 * read the extra; leaving before any callback keeps the default cancelled result. A tap on the ad,
 * or the close button through IncentiveCloseListener, finishes the screen.
 */
package com.melbefen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.charging.views.FBImageView;
import com.charging.views.FBTextView;
import com.charging.views.FacebookAdRecommendView;
import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.squareup.picasso.Picasso;

public class IncentiveActivity extends AppCompatActivity implements DuAdListener {

    private DuNativeAd nativeAd;
    private ViewGroup adContainer;
    private View loadingView;
    private TextView statusText;

    /**
     * Started for result with request code 1020, which the caller's onActivityResult receives
     * along with the "ad_state" extra.
     */
    public static void launch(Activity context) {
        Intent intent = new Intent(context, IncentiveActivity.class);
        context.startActivityForResult(intent, 1020);
    }

    @Override
    public void onAdLoaded(DuNativeAd duNativeAd) {
        // The ad shown is taken from this.nativeAd's cache, not the callback argument; if none is
        // cached the result is "error" and the screen closes.
        DuNativeAd nativeAd = this.nativeAd.getCacheAd();
        if (null != nativeAd){
            final LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
            // Inflated against adContainer for layout params but added by hand at index 0, ahead
            // of existing children; the findViewById calls below then find its views in the
            // activity hierarchy.
            FacebookAdRecommendView facebookAdRecommendView = (FacebookAdRecommendView) layoutInflater.inflate(R.layout.adRecommendLayout, adContainer, false);
            adContainer.addView(facebookAdRecommendView, 0);

            FBImageView adCover = (FBImageView)findViewById(R.id.coverImage);
            FBImageView adIcon = (FBImageView)findViewById(com.example.charginscreen.R.id.adIcon);
            FBTextView adTitle = (FBTextView)findViewById(com.example.charginscreen.R.id.adTitle);
            FBTextView adDescription = (FBTextView) findViewById(com.example.charginscreen.R.id.adDescription);
            FBTextView adAction = (FBTextView) findViewById(com.example.charginscreen.R.id.adAction);

            adTitle.setText(nativeAd.getTitle());
            adDescription.setText(nativeAd.getShortDesc());

            String iconURL = nativeAd.getIconUrl();
            // Images load only when a URL is present, so an empty URL leaves the view's default
            // content.
            if (!TextUtils.isEmpty(iconURL)) {
                Picasso.with(getApplicationContext()).load(iconURL).into(adIcon);
            }

            String imageURL = nativeAd.getImageUrl();
            if (!TextUtils.isEmpty(imageURL)) {
                Picasso.with(getApplicationContext()).load(imageURL).into(adCover);

            }

            ViewGroup.LayoutParams lp = adCover.getLayoutParams();
            // Cover height is half the screen width minus 20 px, for example 1080 px wide gives
            // 520 px.
            lp.height = getResources().getDisplayMetrics().widthPixels / 2 - 20;
            adCover.setLayoutParams(lp);

            adAction.setText(nativeAd.getCallToAction());
            // Converts 5 dp to pixels, for example 15 px at density 3.
            int paddingPx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
            facebookAdRecommendView.setInnerPadding(paddingPx, paddingPx);
            facebookAdRecommendView.refreshViews();

            nativeAd.registerViewForInteraction(facebookAdRecommendView);
            // The ad and status text appear, and the loading view hides, only after all content is
            // set.
            adContainer.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);

            Intent intent = new Intent();
            intent.putExtra("ad_state", "suc");
            // The success result is set without finishing, so the user leaves through the close
            // button or an ad tap and the caller still gets "suc".
            setResult(Activity.RESULT_OK, intent);
        }else {
            Intent intent = new Intent();
            intent.putExtra("ad_state", "error");
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onError(DuNativeAd duNativeAd, AdError adError) {
        Intent intent = new Intent();
        intent.putExtra("ad_state", "error");
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(DuNativeAd duNativeAd) {
        // Any ad tap closes the screen, keeping whichever result was set earlier.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.incentiveLayout);

        // The close button is optional in the layout; without it the screen ends only through the
        // ad, an error or Back.
        final View closeView = findViewById(R.id.closeButton);
        if (closeView != null) {
            closeView.setOnClickListener(new IncentiveCloseListener(this));
        }

        adContainer = (ViewGroup)findViewById(R.id.adContainer);
        loadingView = findViewById(R.id.loadingView);
        statusText = (TextView) findViewById(R.id.statusText);
        // adPlacementId is read here, so ThemeUnlockUtils.initAds must have run first or the
        // placement is 0.
        nativeAd = new DuNativeAd(getApplicationContext(), ThemeUnlockUtils.adPlacementId, 1);
        nativeAd.setMobulaAdListener(this);
        // The listener is set before load so no callback is missed; onDestroy clears it.
        nativeAd.load();
    }

    @Override
    protected void onDestroy() {
        // A load that finishes after the screen has closed calls back into nothing.
        nativeAd.setMobulaAdListener(null);
        super.onDestroy();
    }

}
