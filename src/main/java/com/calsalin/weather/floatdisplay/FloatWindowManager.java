/*
 * Keeps one process-wide floating icon in a TYPE_PHONE overlay window; its views, layout
 * parameters, animators and touch state sit in package-private fields shared with the listener and
 * task classes here. refresh() posts a check that registers with TopAppMonitor and shows the icon
 * when allowed, after which onTopPackagesChanged shows or hides it as the foreground app changes.
 * show() lazily builds missing views, adds the window at the saved position and fades it in, and a
 * posted FadeOutTask later dims it. hide() stops the animations and may remove the window and null
 * the views through release(), so the next show() rebuilds them.
 */
package com.calsalin.weather.floatdisplay;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.foreground.TopAppMonitor;

import com.calsalin.weather.R;
import com.calsalin.weather.base.SharedPrefsUtils;
import com.calsalin.weather.base.WeatherLog;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FloatWindowManager implements TopAppMonitor.TopAppListener {
	private static FloatWindowManager instance;
	Context context;

	WindowManager windowManager;
	WindowManager.LayoutParams layoutParams;
	int screenWidth;
	FrameLayout container;
	/**
	 * Half of screenWidth, computed by a shift (1080 becomes 540); it is the snap threshold and
	 * the distance that a slide covers in 300 ms.
	 */
	int halfScreenWidth;

	ImageView iconView;
	/**
	 * Pixel size from R.dimen.weather_icon_size, used for the width and height of both the window
	 * and the icon, and for the right-edge snap x.
	 */
	int iconSize;
	/**
	 * Touch offset inside the icon at the last accepted down, written by DragTouchListener.
	 */
	int touchDownX;
	int touchDownY;
	/**
	 * Top of the visible display frame at touch-down, subtracted from raw y while dragging.
	 */
	int statusBarHeight;
	Rect visibleFrame;

	FrameLayout fullscreenContainer;
	OverlayPanelView panelView;
	WindowManager.LayoutParams fullscreenParams;

	/**
	 * True from a successful show() until hide() removes the window; it gates drags and slide
	 * position updates.
	 */
	boolean shown = false;
	long lastTapTime;

	/**
	 * Bound to the main looper, so the dim and refresh tasks posted through it run on the UI
	 * thread.
	 */
	static Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * A single instance, so that removeCallbacks in cancelAutoHide finds the same Runnable that
	 * was posted.
	 */
	Runnable hideRunnable = new FadeOutTask(this);
	private ObjectAnimator fadeInAnimator;
	ObjectAnimator fadeOutAnimator;
	ValueAnimator slideAnimator;

	private FloatWindowManager(Context context) {
		this.context = context;
		init(context);
	}

	/**
	 * Built with the application context, so the singleton holds no caller Activity; the second
	 * null check inside the lock keeps a racing thread from building a second instance.
	 */
	public static FloatWindowManager getInstance(Context context) {
		if (instance == null) {
			synchronized (FloatWindowManager.class) {
				if (instance == null) {
					instance = new FloatWindowManager(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	private void init(Context context) {
		screenWidth = ScreenMetrics.getScreenWidth(context);
		halfScreenWidth = screenWidth >> 1;
		iconView = new ImageView(context);
		iconView.setImageResource(R.drawable.float_weather_icon);
		iconSize = context.getResources().getDimensionPixelSize(R.dimen.weather_icon_size);
		// The touch listener is attached here, so each rebuild after release() gets a fresh
		// DragTouchListener with moved reset.
		iconView.setOnTouchListener(new DragTouchListener(this));
	}


	/**
	 * Returns the package names of activities that answer the home intent with MATCH_DEFAULT_ONLY,
	 * skipping null entries; it returns null when the context or package manager is null, when
	 * nothing matches, or when the query throws.
	 */
	private static List getHomeAppPackages(Context context) {
		if (context == null)
			return null;
		PackageManager lPackageManager = context.getPackageManager();
		if (lPackageManager == null)
			return null;
		try {
			Intent lIntent = new Intent(Intent.ACTION_MAIN);
			lIntent.addCategory(Intent.CATEGORY_HOME);

			List lResolveInfos = lPackageManager.queryIntentActivities(lIntent, PackageManager.MATCH_DEFAULT_ONLY);
			if (lResolveInfos != null && lResolveInfos.size() > 0) {
				List packages = new ArrayList();
				Iterator lIterator = lResolveInfos.iterator();
				while (lIterator.hasNext()) {
					ResolveInfo lResolveInfo = (ResolveInfo) lIterator.next();
					if (lResolveInfo != null) {
						ActivityInfo lActivityInfo = lResolveInfo.activityInfo;
						if (lActivityInfo != null)
							packages.add(lActivityInfo.packageName);
					}
				}
				return packages;
			}
			return null;
		} catch (Exception ex) {
			return null;
		}
	}

	final void show() {
		if (!this.shown) {
			// Only the pieces left null, by release() or before the first show, are rebuilt;
			// existing ones are reused.
			if ((this.iconView == null) || (this.windowManager == null) || (this.layoutParams == null) || (this.visibleFrame == null) || (this.container == null)) {
				if (this.windowManager == null)
					this.windowManager = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE));
				if (this.iconView == null) {
					init(this.context);
					WindowManager.LayoutParams lParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					lParams.width = this.iconSize;
					lParams.height = this.iconSize;
					this.iconView.setLayoutParams(lParams);
				}
				if (this.container == null) {
					this.container = new FrameLayout(this.context);
					this.container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					this.container.addView(this.iconView);
				}
				if (this.layoutParams == null) {
					this.layoutParams = new WindowManager.LayoutParams();
					this.layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
					this.layoutParams.format = PixelFormat.RGBA_8888;
					// Not focusable and not touch-modal, so key input and touches outside the icon
					// go to the app behind.
					this.layoutParams.flags = (WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
							| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
					this.layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
					this.layoutParams.width = this.iconSize;
					this.layoutParams.height = this.iconSize;
				}
				if (this.visibleFrame == null) {
					this.visibleFrame = new Rect();
				}
			}
			// The position is reloaded from SharedPrefsUtils on every show, so the last snapped
			// place is used.
			this.layoutParams.x = SharedPrefsUtils.getFloatWindowX(this.context);
			this.layoutParams.y = SharedPrefsUtils.getFloatWindowY(this.context);
			// WindowManager.addView throws if the view is still attached, so an attached container
			// is removed first.
			if ((this.container != null) && (this.container.getParent() != null))
				this.windowManager.removeView(this.container);
			this.windowManager.addView(this.container, this.layoutParams);
			this.fadeInAnimator = ObjectAnimator.ofFloat(this.iconView, "alpha", 0f, 1f);
			this.fadeInAnimator.setDuration(150L);
			this.fadeInAnimator.addListener(new HideDelayListener(this));
			this.fadeInAnimator.start();
			this.shown = true;
		}
	}

	final void hide() {
		// Stops foreground-app callbacks whenever getFloatSearchWindowIsShow is false, even if the
		// icon is already hidden.
		if (!FloatDisplayController.getFloatSearchWindowIsShow(this.context)) {
			TopAppMonitor.getInstance(this.context).removeListener(this);
		}
		if (this.shown) {
			if ((this.fadeInAnimator != null) && (this.fadeInAnimator.isRunning())) {
				// Listeners are removed before cancel because cancel also calls onAnimationEnd,
				// and HideDelayListener would then post the dim again.
				this.fadeInAnimator.removeAllListeners();
				this.fadeInAnimator.removeAllUpdateListeners();
				this.fadeInAnimator.cancel();
				this.fadeInAnimator = null;
			}
			// The slide is cancelled with its listeners still attached, so EnabledToggleListener
			// re-enables the icon and posts the dim; cancelAutoHide right after removes that post.
			stopSlideAnimation();
			cancelAutoHide();
			// On API 22 and above the window stays up while canShowFloat and
			// getFloatSearchWindowIsShow both hold; below that the window is always removed, and
			// release happens only when one of them fails.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
				if ((!canShowFloat()) || (!FloatDisplayController.getFloatSearchWindowIsShow(this.context))) {
					if (this.container != null) {
						this.windowManager.removeView(this.container);
						this.shown = false;
					}
					release();
				}
			} else {
				if (this.container != null) {
					this.windowManager.removeView(this.container);
					this.shown = false;
				}
				if ((!canShowFloat()) || (!FloatDisplayController.getFloatSearchWindowIsShow(this.context)))
					release();
			}
		}
	}

	/**
	 * Calls Settings.canDrawOverlays through reflection; the result is false below API 23 or when
	 * the call throws.
	 */
	private static boolean checkOverlayPermission(Context context) {
		Boolean lBoolean = false;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return lBoolean;
		try {
			lBoolean = (Boolean) Settings.class
					.getDeclaredMethod("canDrawOverlays", Context.class)
					.invoke(null, context);
		} catch (Exception ex) {
			if (WeatherLog.isDebugEnabled())
				WeatherLog.logError("FloatHelperMgr", "Check canDrawOverlays exception : " + ex.toString());
		}
		return lBoolean;
	}

	final void stopSlideAnimation() {
		if ((this.slideAnimator != null) && (this.slideAnimator.isRunning())) {
			this.slideAnimator.cancel();
			this.slideAnimator.removeAllUpdateListeners();
			this.slideAnimator.removeAllListeners();
			this.slideAnimator = null;
		}
	}

	private static boolean checkFloatPermission(Context context) {
		boolean flag = true;
		// From API 19 to 22 this asks AppOpsManager.checkOp through reflection: any non-zero mode
		// gives false, and a thrown exception leaves the result true. On API 23 and above the
		// overlay permission decides, and below API 19 the result is true.
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)) {
			AppOpsManager mgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			try {
				Method meth = AppOpsManager.class.getDeclaredMethod("checkOp",
						Integer.TYPE, Integer.TYPE, String.class);
				if (meth != null) {
					// op 24 is OP_SYSTEM_ALERT_WINDOW; 0 means allowed
					int mode = (Integer) meth.invoke(mgr, 24,
							Binder.getCallingUid(), context
							.getPackageName());
					if (mode != 0)
						flag = false;
				}
			} catch (Exception ex) {
				if (WeatherLog.isDebugEnabled())
					WeatherLog.logError("FloatHelperMgr", "check emui float window permission exception : " + ex.toString());
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				return checkOverlayPermission(context);
		}
		return flag;
	}

	final void cancelAutoHide() {
		// Removes the pending FadeOutTask and stops a running dim, removing its listeners first;
		// an alpha already lowered stays until a caller resets it, as DragTouchListener does with
		// setAlpha(1f).
		mainHandler.removeCallbacks(hideRunnable);
		if ((fadeOutAnimator != null) && (fadeOutAnimator.isRunning())) {
			fadeOutAnimator.removeAllListeners();
			fadeOutAnimator.removeAllUpdateListeners();
			fadeOutAnimator.cancel();
			fadeOutAnimator = null;
		}
	}

	/**
	 * Drops the icon, window manager, params, container and frame so that show() rebuilds them,
	 * and unregisters from TopAppMonitor; shown is not changed here.
	 */
	private void release() {
		if (this.iconView != null) {
			this.iconView.setOnTouchListener(null);
			this.iconView = null;
		}
		this.windowManager = null;
		this.layoutParams = null;
		this.container = null;
		this.visibleFrame = null;
		TopAppMonitor.getInstance(this.context).removeListener(this);
	}

	private static boolean isEmui() {
		try {
			// True when SystemPropertyReader returns any non-null value for that property; false
			// when the property is missing or reading it throws IOException.
			if (SystemPropertyReader.getInstance().getProperty("ro.build.hw_emui_api_level") != null) {
				return true;
			}
			return false;
		} catch (IOException ex) {
			if (WeatherLog.isDebugEnabled())
				WeatherLog.logError("FloatHelperMgr", "check is emui exception : " + ex.toString());
		}
		return false;
	}

	public final void refresh() {
		mainHandler.post(new VisibilityCheckTask(this));
	}


	@Override
	public final void onTopPackagesChanged(String[] packages) {
		WeatherLog.debug("FloatHelperMgr", "enter App");
		// With no packages given, this finds the foreground package itself. On API 21 and above it
		// takes the first running process if its importance is IMPORTANCE_FOREGROUND and its
		// package list is non-empty; below that it takes the top activity of the first running
		// task.
		if (packages == null) {
			ActivityManager lActivityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				List lActivityList = lActivityManager.getRunningAppProcesses();
				if ((lActivityList != null) && (!lActivityList.isEmpty())) {
					ActivityManager.RunningAppProcessInfo lRunningAppProcessInfo =
							(ActivityManager.RunningAppProcessInfo) lActivityList.get(0);
					if (lRunningAppProcessInfo != null) {
						if (lRunningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
							if ((lRunningAppProcessInfo.pkgList != null) &&
									(lRunningAppProcessInfo.pkgList.length > 0)) {
								packages = lRunningAppProcessInfo.pkgList;
							} else {
								WeatherLog.debug("FloatHelperMgr",
										"L top running info null or empty pkgList for process:%s" +
												lRunningAppProcessInfo.processName);
							}
						} else {
							WeatherLog.debug("FloatHelperMgr",
									"L top running process:%s importance not IMPORTANCE_FOREGROUND" +
											lRunningAppProcessInfo.processName);
						}
					} else {
						WeatherLog.debug("FloatHelperMgr", "L top running null");
					}
				}
			} else {
				List lRunningTaskInfoList = lActivityManager.getRunningTasks(1);
				if ((lRunningTaskInfoList != null) && (!lRunningTaskInfoList.isEmpty())) {
					ActivityManager.RunningTaskInfo lRunningTaskInfo =
							(ActivityManager.RunningTaskInfo) lRunningTaskInfoList.get(0);
					if (lRunningTaskInfo != null) {
						if (lRunningTaskInfo.topActivity != null) {
							String packageName = lRunningTaskInfo.topActivity.getPackageName();
							WeatherLog.logError("FloatHelperMgr", "top running %s" + packageName);
							packages = new String[]{packageName};
						} else {
							WeatherLog.debug("FloatHelperMgr", "top running null topActivity");
						}
					} else {
						WeatherLog.debug("FloatHelperMgr", "top running first taskInfo is null");
					}
				} else {
					WeatherLog.debug("FloatHelperMgr", "top running taskList empty");
				}
			}
		}
		// Only packages[0] is checked. The icon shows when no package is known, when
		// getFloatSearchWindowIsShow is false, or when that package is a home app; otherwise it
		// hides, so with the setting on and a non-home app on top, hide() runs.
		boolean showIcon = true;
		if ((packages != null) && (!TextUtils.isEmpty(packages[0]))) {
			if (!FloatDisplayController.getFloatSearchWindowIsShow(context))
				showIcon = true;
			else {
				List lPackages = getHomeAppPackages(context);
				if ((lPackages != null) && (lPackages.contains(packages[0])))
					showIcon = true;
				else
					showIcon = false;
			}
		}
		if (showIcon)
			show();
		else
			hide();
	}

	/**
	 * True when the overlay permission is granted or the API is below 23, and also either isEmui
	 * is false or checkFloatPermission passes.
	 */
	public final boolean canShowFloat() {
		if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) ||
				(checkOverlayPermission(context.getApplicationContext()))) {
			if ((!isEmui()) ||
					(checkFloatPermission(context)))
				return true;
		}
		return false;
	}
}
