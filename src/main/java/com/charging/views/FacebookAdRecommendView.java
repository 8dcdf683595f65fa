/*
 * A LinearLayout ad card whose child views come from the layout it is inflated with. bindNativeAd
 * looks those views up by id, so the title, description, action and icon views must exist before
 * it runs. The other methods only adjust padding, margins and child visibility, or force a new
 * layout and redraw.
 */
package com.charging.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.charginscreen.R;
import com.squareup.picasso.Picasso;

/**
 * An ad card: icon, title, description and call to action, with an optional cover image.
 */
public class FacebookAdRecommendView extends LinearLayout {
    public FacebookAdRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInnerPadding(int horizontal, int vertical) {
        setPadding(horizontal, vertical, horizontal, vertical);
    }

    public void refreshViews() {
        requestLayout();
        invalidate();
    }

    /** Fills the card from a Facebook native ad. */
    public void bindNativeAd(com.facebook.ads.y ad) {
        ((TextView) findViewById(R.id.adTitle)).setText(ad.g());
        ((TextView) findViewById(R.id.adDescription)).setText(ad.h());
        ((TextView) findViewById(R.id.adAction)).setText(ad.k());
        // Picasso loads the icon only when the string it would load is non-empty; otherwise the
        // icon view keeps whatever it showed before.
        if (!TextUtils.isEmpty(ad.e().a())) {
            Picasso.with(getContext()).load(ad.e().a()).into((ImageView) findViewById(R.id.adIcon));
        }
    }

    public void showAdContent() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.VISIBLE);
        }
    }

    public void setAdMargins(int left, int right) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Margins are applied only when the parent supplied margin-capable params; otherwise the
        // call does nothing. setLayoutParams is needed for the changed margins to take effect.
        if (params instanceof MarginLayoutParams) {
            ((MarginLayoutParams) params).leftMargin = left;
            ((MarginLayoutParams) params).rightMargin = right;
            setLayoutParams(params);
        }
    }
}
