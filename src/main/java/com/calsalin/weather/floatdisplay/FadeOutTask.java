/*
 * Fades the icon from full alpha to 0.44 over 500 ms, storing the animator on the owner so that
 * cancelAutoHide can stop it.
 */
package com.calsalin.weather.floatdisplay;

import android.animation.ObjectAnimator;

final class FadeOutTask implements Runnable {
  final FloatWindowManager owner;

  FadeOutTask(FloatWindowManager manager) {
    this.owner = manager;
  }

  public final void run() {
    this.owner.fadeOutAnimator = ObjectAnimator.ofFloat(this.owner.iconView, "alpha", 1f, 0.44f);
    this.owner.fadeOutAnimator.setDuration(500L);
    this.owner.fadeOutAnimator.start();
  }
}
