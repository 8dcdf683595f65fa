/*
 * Sets the panel view's alpha to the animated integer divided by the panel size and passes the
 * same integer to setProgress; for example, 200 of 400 gives alpha 0.5.
 */
package com.calsalin.weather.floatdisplay;

import android.animation.ValueAnimator;

final class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  final FloatWindowManager owner;

  AlphaUpdateListener(FloatWindowManager manager) {
    this.owner = manager;
  }

  public final void onAnimationUpdate(ValueAnimator animator) {
    this.owner.panelView.setAlpha((Integer) animator.getAnimatedValue() / (float) ScreenMetrics.getPanelSize(this.owner.context));
    this.owner.panelView.setProgress((Integer)animator.getAnimatedValue());
  }
}
