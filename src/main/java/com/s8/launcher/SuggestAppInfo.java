package com.s8.launcher;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * A suggestion in the app drawer: a native ad (infoType 102) whose icon Picasso hands over.
 */
public class SuggestAppInfo extends AppInfo implements Target {
    public int infoType;
    public Bitmap iconBitmap;
    public com.facebook.ads.y mNativeAdWeak;

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        iconBitmap = bitmap;
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
