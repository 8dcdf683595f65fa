package com.charging.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text of an ad card.
 */
public class FBTextView extends TextView {
    public FBTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
