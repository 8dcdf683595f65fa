package com.charging.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image of an ad card.
 */
public class FBImageView extends ImageView {
    public FBImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
