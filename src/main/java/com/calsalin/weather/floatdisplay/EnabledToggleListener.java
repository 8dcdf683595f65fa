/*
 * Disables the icon while a snap slide runs, so DragTouchListener gets no touches during it. It
 * re-enables the icon on cancel or end, and on end restarts the 3-second wait before FadeOutTask
 * dims it.
 */
package com.calsalin.weather.floatdisplay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class EnabledToggleListener   extends AnimatorListenerAdapter {
  final FloatWindowManager owner;

  EnabledToggleListener(FloatWindowManager manager) {
    this.owner = manager;
  }

  public final void onAnimationCancel(Animator animator) {
    this.owner.iconView.setEnabled(true);
  }

  public final void onAnimationEnd(Animator animator) {
    this.owner.iconView.setEnabled(true);
    this.owner.cancelAutoHide();
    owner.mainHandler.postDelayed(owner.hideRunnable, 3000L);
  }

  public final void onAnimationStart(Animator animator)
  {
    this.owner.iconView.setEnabled(false);
  }
}
