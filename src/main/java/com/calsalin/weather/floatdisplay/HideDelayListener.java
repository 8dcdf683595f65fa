/*
 * When the fade-in started by show() ends, this clears any pending or running dim and posts
 * FadeOutTask to run 3 seconds later.
 */
package com.calsalin.weather.floatdisplay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class HideDelayListener extends AnimatorListenerAdapter {
    final FloatWindowManager owner;

    HideDelayListener(FloatWindowManager manager) {
        owner = manager;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        owner.cancelAutoHide();
        owner.mainHandler.postDelayed(owner.hideRunnable, 3000L);
    }
}
