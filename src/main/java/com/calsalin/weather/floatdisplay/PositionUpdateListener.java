/*
 * Moves the overlay window horizontally to each value of the snap slide, skipping updates when the
 * container is null or shown is false, as after hide() or release().
 */
package com.calsalin.weather.floatdisplay;

import android.animation.ValueAnimator;

final class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  final FloatWindowManager owner;

  PositionUpdateListener(FloatWindowManager manager)
  {
    this.owner = manager;
  }

  public final void onAnimationUpdate(ValueAnimator animator) {
    if ((this.owner.container != null) && (this.owner.shown)) {
      this.owner.layoutParams.x = (Integer) animator.getAnimatedValue();
      this.owner.windowManager.updateViewLayout(this.owner.container, this.owner.layoutParams);
    }
  }
}
