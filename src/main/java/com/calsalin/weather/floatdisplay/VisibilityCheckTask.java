/*
 * Run on the main thread by refresh(). When getFloatSearchWindowIsShow and canShowFloat both hold,
 * it registers the owner with TopAppMonitor, removing any earlier registration first, and shows
 * the icon; otherwise it hides the icon.
 */
package com.calsalin.weather.floatdisplay;

import app.foreground.TopAppMonitor;

final class VisibilityCheckTask  implements Runnable {
  final FloatWindowManager owner;

  VisibilityCheckTask(FloatWindowManager manager) {
    owner = manager;
  }

  public final void run() {
    if ((FloatDisplayController.getFloatSearchWindowIsShow(owner.context))
            && (FloatWindowManager.getInstance(owner.context).canShowFloat())) {
      TopAppMonitor.getInstance(owner.context).removeListener(owner);
      TopAppMonitor.getInstance(owner.context).addListener(owner);
      owner.show();
      return;
    }
    owner.hide();
  }
}
