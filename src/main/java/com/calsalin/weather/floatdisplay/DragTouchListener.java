/*
 * Handles touches on the floating icon by reading and writing the shared fields of its
 * FloatWindowManager owner. A down records where inside the icon the finger landed, stops the
 * pending dim and restores full opacity. Moves past the touch slop drag the overlay window. A
 * release after a drag slides the icon to the nearer side and saves the position, while a release
 * without a drag hides the icon and starts the weather activity. A second down within the
 * double-tap timeout of the last accepted one is ignored.
 */
package com.calsalin.weather.floatdisplay;

import android.content.Context;
import android.content.Intent;
import android.animation.ValueAnimator;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.enums.Analytics;

import com.calsalin.weather.DapWeatherActivity;
import com.calsalin.weather.base.SharedPrefsUtils;

final class DragTouchListener implements View.OnTouchListener {
  final FloatWindowManager owner;
  /**
   * Set once the finger leaves the touch-slop area and reset on each accepted down; it decides
   * whether a release snaps the icon or opens the activity.
   */
  boolean moved;

  DragTouchListener(FloatWindowManager manager)
  {
    this.owner = manager;
    this.moved = false;
  }

  public final boolean onTouch(View view, MotionEvent event)
  {
    switch (event.getAction()) {
      default:
        break;
      case MotionEvent.ACTION_DOWN:
          // lastTapTime changes only here, so the timeout is measured from the last accepted down,
          // not from a rejected one.
          if (System.currentTimeMillis() - this.owner.lastTapTime >= ViewConfiguration.getDoubleTapTimeout()) {
            this.owner.lastTapTime = System.currentTimeMillis();
            // getX and getY are relative to the icon, so they are the offset that keeps the icon
            // at the same distance from the finger while it is dragged.
            this.owner.touchDownX = ((int)event.getX());
            this.owner.touchDownY = ((int)event.getY());
            this.owner.iconView.getWindowVisibleDisplayFrame(this.owner.visibleFrame);
            // The top of the visible display frame is stored as the status bar height and later
            // subtracted from raw y when placing the window.
            this.owner.statusBarHeight = this.owner.visibleFrame.top;
            this.moved = false;
            this.owner.cancelAutoHide();
            this.owner.iconView.setAlpha(1f);
            break;
          }
          // a second touch within the double-tap timeout is not consumed
          return false;

      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_OUTSIDE:
        if (this.moved) {
          // snap to the nearer screen edge
          int releaseX = (int) event.getRawX() - this.owner.touchDownX;
          // releaseX is the icon's left edge at release, and the icon snaps right when that edge
          // is at or past the middle; with screenWidth 1080, halfScreenWidth 540 and iconSize 120,
          // a releaseX of 700 gives snapX 960.
          int snapX = releaseX;
          if (snapX >= this.owner.halfScreenWidth)
            snapX = this.owner.screenWidth - this.owner.iconSize;
          else {
            snapX = 0;
          }
          // The snapped x and the last dragged y are saved so that show() places the icon there
          // next time.
          SharedPrefsUtils.setFloatWindowX(this.owner.context, snapX);
          SharedPrefsUtils.setFloatWindowY(this.owner.context, this.owner.layoutParams.y);
          // Cancelling a running slide fires its end callback first, which re-enables the icon
          // before the new animator starts.
          this.owner.stopSlideAnimation();
          this.owner.slideAnimator = ValueAnimator.ofInt(releaseX, snapX);
          this.owner.slideAnimator.addUpdateListener(new PositionUpdateListener(this.owner));
          this.owner.slideAnimator.addListener(new EnabledToggleListener(this.owner));
          // Duration scales with distance at 300 ms per half screen width in integer math, so the
          // example above gives 260 * 300 / 540 = 144 ms.
          this.owner.slideAnimator.setDuration(Math.abs(releaseX - snapX) * 300 / this.owner.halfScreenWidth);
          this.owner.slideAnimator.start();
          break;
        }
        // A release without a drag hides the icon and opens the weather activity. A cancel or an
        // outside touch without a drag leaves the icon in place and dims it later, as a snap does.
        // NEW_TASK is required because the context is not an Activity.
        if (event.getAction() != MotionEvent.ACTION_UP) {
          this.owner.mainHandler.postDelayed(this.owner.hideRunnable, 3000L);
          break;
        }
        this.owner.hide();
        if (this.owner.windowManager == null) {
          this.owner.windowManager = ((WindowManager)this.owner.context.getSystemService(Context.WINDOW_SERVICE));
        }
        this.owner.panelView = new OverlayPanelView(this.owner.context);
        WindowManager.LayoutParams lParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lParams.height = ScreenMetrics.getPanelSize(this.owner.context);
        lParams.width = ScreenMetrics.getPanelSize(this.owner.context);
        this.owner.panelView.setLayoutParams(lParams);
        this.owner.fullscreenContainer = new FrameLayout(this.owner.context);
        this.owner.fullscreenContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        this.owner.fullscreenParams = new WindowManager.LayoutParams();
        this.owner.fullscreenParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        this.owner.fullscreenParams.format = PixelFormat.RGBA_8888;
        this.owner.fullscreenParams.flags = (WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        this.owner.fullscreenParams.gravity = Gravity.TOP | Gravity.LEFT;
        this.owner.fullscreenParams.width = ScreenMetrics.getPanelSize(this.owner.context);
        this.owner.fullscreenParams.height = ScreenMetrics.getPanelSize(this.owner.context);
        this.owner.fullscreenParams.x = SharedPrefsUtils.getFloatWindowX(this.owner.context);
        this.owner.fullscreenParams.y = SharedPrefsUtils.getFloatWindowY(this.owner.context);
        ValueAnimator lAnimator = ValueAnimator.ofInt(0, ScreenMetrics.getPanelSize(this.owner.context));
        lAnimator.setDuration(400L);
        lAnimator.addUpdateListener(new AlphaUpdateListener(this.owner));
        Analytics.logPage(this.owner.context, Analytics.AnalyticsPage.FLOAT_ICON);
        Intent lIntent = new Intent();
        lIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        lIntent.setClass(this.owner.context, DapWeatherActivity.class);
        this.owner.context.startActivity(lIntent);

        break;

      case MotionEvent.ACTION_MOVE:
        // Moves are ignored until show() has set shown.
        if (this.owner.shown) {
          if (this.moved) {
            this.owner.layoutParams.x = (int)(event.getRawX() - this.owner.touchDownX);
            this.owner.layoutParams.y = (int)(event.getRawY() - this.owner.touchDownY - this.owner.statusBarHeight);
            this.moved = true;
            this.owner.windowManager.updateViewLayout(this.owner.container, this.owner.layoutParams);
          }
          else {
            // The first move must pass the scaled touch slop on either axis before dragging
            // starts; after that, moved skips this check.
            int touchSlop = ViewConfiguration.get(this.owner.context).getScaledTouchSlop();
            if ((Math.abs(event.getX() - this.owner.touchDownX) > touchSlop) || (Math.abs(event.getY() - this.owner.touchDownY) > touchSlop)) {
              // The raw screen position minus the in-icon offset gives the window's top-left
              // corner; for example, rawX 500 with touchDownX 30 puts x at 470.
              this.owner.layoutParams.x = (int)(event.getRawX() - this.owner.touchDownX);
              this.owner.layoutParams.y = (int)(event.getRawY() - this.owner.touchDownY - this.owner.statusBarHeight);
              this.moved = true;
              this.owner.windowManager.updateViewLayout(this.owner.container, this.owner.layoutParams);
            }
          }
        }
        break;
    }
    // Every event except a rejected down is reported as consumed.
    return true;
  }
}
