/*
 * Builds and posts the app's single weather notification and starts the chain of data requests
 * that feeds it. refresh stores the push type and requests locations for the saved latitude and
 * longitude. loadCurrentConditions requests current conditions for a city key; that callback
 * requests a forecast, and the forecast callback calls showNotification. pushType, tempChangeText
 * and tempDiff are shared fields: refresh sets the first, the forecast callback and
 * buildTempChangeMessage set the other two, and showNotification reads all three at the moment it
 * runs. The remaining methods collapse the status bar or cancel posted notifications.
 */
package com.calsalin.weather.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.calsalin.weather.DapWeatherActivity;
import com.calsalin.weather.R;
import com.calsalin.weather.base.DatabaseHelper;
import com.calsalin.weather.base.SharedPrefsUtils;
import com.calsalin.weather.base.TemperatureCalculator;
import com.calsalin.weather.base.WeatherLog;
import com.calsalin.weather.base.WeatherUtils;
import com.calsalin.weather.bean.currentconditions.CurrentCondition;
import com.calsalin.weather.bean.currentconditions.CurrentConditionsWind;
import com.calsalin.weather.bean.forecasts.Forecast;
import com.calsalin.weather.bean.forecasts.ForecastsDailyForecasts;
import com.calsalin.weather.bean.forecasts.ForecastsDailyForecastsDay;
import com.calsalin.weather.bean.forecasts.ForecastsDailyForecastsTemperature;
import com.calsalin.weather.bean.locations.Location;
import com.calsalin.weather.reciver.DapWeatherBroadcastReceiver;

import java.lang.reflect.Method;

import app.weather.data.WeatherDataManager;
import app.enums.Analytics;

public class WeatherNotifier {
	public static String serviceName = Context.NOTIFICATION_SERVICE;
	private static WeatherNotifier instance;
	RemoteViews remoteViews;
	static final String tag = WeatherNotifier.class.getSimpleName();
	/**
	 * This is the context from the first getInstance call, kept for the life of the instance and
	 * used for preferences, resources, system services and data requests.
	 */
	Context context;
	private boolean loaded = false;
	/** 升降温说明 */
	String tempChangeText = "";
	/** 推送天气类型 **/
	String pushType = "";
	private SQLiteDatabase database;
	/** 升降温摄氏度 */
	int tempDiff = 0;
	private String title = "DUMMY_TITLE";

	/**
	 * Lazy double-checked creation locked on DapWeatherNotification.class; a context passed after
	 * the first call is ignored, because the instance keeps the first one.
	 */
	public static WeatherNotifier getInstance(Context context) {
		if (instance == null)
			synchronized (DapWeatherNotification.class) {
				if (instance == null) {
					instance = new WeatherNotifier(context);
				}
			}

		return instance;
	}

	private WeatherNotifier(Context context) {
		this.context = context;
		try {
			DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
			database = databaseHelper.getReadableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * pushType is stored before anything else, so callbacks see whatever value the latest refresh
	 * left, even one whose coordinates were missing and sent no request.
	 */
	public final void refresh(String pushType) {
		this.pushType = pushType;
		String latitude = SharedPrefsUtils.getLatitude(context);
		String longitude = SharedPrefsUtils.getLongitude(context);
		WeatherLog.debug(tag, "latitude:" + latitude);
		WeatherLog.debug(tag, "longitude:" + longitude);
		// Both coordinates must be non-empty, or the chain stops here and nothing is shown.
		if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
			try {
				WeatherDataManager.getInstance(context).requestLocations(latitude, longitude, new LocationsCallback(this));
			} catch (Exception e) {
				e.printStackTrace();
				// A failure to start the request goes to analytics as REQUEST_FAILED with the
				// exception's message, which may be null.
				String msg = e.getMessage();
				//请求数据失败统计
				Analytics.reportError(context, Analytics.ErrorType.REQUEST_FAILED, msg);
			}
		}
	}

	/** 根据城市请求当前天气，之后再请求预报并显示通知栏 */
	void loadCurrentConditions(Location location, String cityKey) {
		// The new callback carries the city key and location, so the later forecast request and
		// the notification can use them.
		try {
			WeatherDataManager.getInstance(context).requestCurrentConditions(cityKey,
					new CurrentConditionCallback(this, cityKey, location));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 1、实现升降温逻辑，判断需不需要提示当前升降温。 2、判断是以max/min 哪个温度去作比较标准，相差达到4度就提示。两者都达到4度且方向不一致时为极端天气。
	 * 3、判断明天温度是升温还是降温，之后显示字符串。
	 */
	final String buildTempChangeMessage(ForecastsDailyForecasts today, ForecastsDailyForecasts nextday) {
		// Stays empty unless a change of at least 4 degrees is found; an empty string also comes
		// back when either day is null.
		String needStr = "";
		// Reset first, so a call that finds no change leaves 0 for showNotification.
		tempDiff = 0;
		if (today != null && nextday != null) {
			try {
				/**** 今天最高温度、最低温度、明天最高、最低温 ***/
				double todayMax = 0, todayMin = 0, nextdayMax = 0, nextdayMin = 0;
				todayMax = WeatherUtils.convertUnit(today.getTemperature().getMaximum().getValue());
				todayMin = WeatherUtils.convertUnit(today.getTemperature().getMinimum().getValue());
				nextdayMax = WeatherUtils.convertUnit(nextday.getTemperature().getMaximum().getValue());
				nextdayMin = WeatherUtils.convertUnit(nextday.getTemperature().getMinimum().getValue());
				TemperatureCalculator calculator = new TemperatureCalculator();
				// Each difference is evaluated by the calculator from a text expression; for
				// example, nextdayMax 26.0 and todayMax 20.0 give "(26.0)-(20.0)=", which yields
				// 6.0 and then the int from roundToInt.
				int needMax = WeatherUtils
						.roundToInt((calculator.calculate("(" + nextdayMax + ")" + "-" + "(" + todayMax + ")" + "="))
								.doubleValue());
				int needMin = WeatherUtils
						.roundToInt((calculator.calculate("(" + nextdayMin + ")" + "-" + "(" + todayMin + ")" + "="))
								.doubleValue());
				needMax = Math.abs(needMax);
				needMin = Math.abs(needMin);
				WeatherLog.debug(tag, "结果:" + String.valueOf(needMax) + ",today:" + todayMax + todayMin
						+ ",nextday:" + nextdayMax + nextdayMin + ",needMin:" + String.valueOf(needMin));
				WeatherLog.debug(tag, "needMax:" + needMax + ",needMin:" + needMin);
				// The max difference is checked before the min: today 20/10 and tomorrow 25/12
				// give needMax 5 and needMin 2, so a 5-degree rise is reported.
				if (needMax >= 4) {
					if (nextdayMax > todayMax) {
						WeatherLog.debug(tag, "升温了");
						// The format gets the difference as a double, while tempDiff drops the
						// fraction through an int cast, so 4.6 becomes 4.
						needStr = String.format(context.getString(R.string.temp_rise_format),
								Math.abs(nextdayMax - todayMax)); // nextdayMax-todayMax
						tempDiff = (int) Math.abs(nextdayMax - todayMax);
					} else if (nextdayMax < todayMax) {
						WeatherLog.debug(tag, "降温了");
						needStr = String.format(context.getString(R.string.temp_drop_format),
								Math.abs(nextdayMax - todayMax)); // todayMax-nextdayMax
						tempDiff = (int) Math.abs(nextdayMax - todayMax);
					} else {
						needStr = "";
					}
				} else if (needMin >= 4) {
					if (nextdayMin > todayMin) {
						WeatherLog.debug(tag, "升温了");
						needStr = String.format(context.getString(R.string.temp_rise_format),
								Math.abs(nextdayMin - todayMin));
						tempDiff = (int) Math.abs(nextdayMin - todayMin);
					} else if (nextdayMin < todayMin) {
						WeatherLog.debug(tag, "降温了");
						needStr = String.format(context.getString(R.string.temp_drop_format),
								Math.abs(nextdayMin - todayMin));
						tempDiff = (int) Math.abs(nextdayMin - todayMin);
					} else {
						needStr = "";
					}
				} else {
					needStr = "";
				}
				// When both differences reach 4, this block overrides the choice above. Both
				// rising or both falling report the max difference, and opposite directions give
				// the extreme-weather text; for example, today 20/10 and tomorrow 26/5 give
				// needMax 6, needMin 5 and tempDiff 6.
				if (needMax >= 4 && needMin >= 4) { // 判断所有全部满足条件 极端天气
					if (nextdayMax > todayMax && nextdayMin > todayMin) {
						WeatherLog.debug(tag, "升温了");
						needStr = String.format(context.getString(R.string.temp_rise_format),
								Math.abs(nextdayMax - todayMax)); // nextdayMax-todayMax
						tempDiff = (int) Math.abs(nextdayMax - todayMax);
					} else if (nextdayMin < todayMin && nextdayMax < todayMax) {
						WeatherLog.debug(tag, "降温了");
						needStr = String.format(context.getString(R.string.temp_drop_format),
								Math.abs(nextdayMax - todayMax)); // todayMax-nextdayMax
						tempDiff = (int) Math.abs(nextdayMax - todayMax);
					} else {
						WeatherLog.debug(tag, "极端天气");
						tempDiff = (int) Math.abs(nextdayMax - todayMax);
						needStr = context.getString(R.string.extreme_weather);
					}
				}
				WeatherLog.debug(tag, "needStr:" + needStr);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return needStr;
	}
	/**** 发送通知栏信息 
	 */
	void showNotification(Location location,CurrentCondition knownConditions, Forecast forecast) {
		// A fresh RemoteViews is built on each call, and only fields whose data is present are
		// filled, so the layout's own values stay in the others.
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
		notificationBuilder.setSmallIcon(R.drawable.ic_notification);
		int lastNotificationViewStyle = SharedPrefsUtils.getNotificationStyle(context);
		int rootResId = 0;
		// Style 1 picks the daily layout for push types 3 and 1 and the alert layout for any other
		// type; other styles use one general layout. rootResId must belong to the chosen layout,
		// because it becomes the click target.
		if (lastNotificationViewStyle == 1) {
			if ("3".equals(pushType) || "1".equals(pushType)) {
				rootResId = R.id.notification_weather_daily;
				remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_weather_daily);
			} else {
				rootResId = R.id.notification_weather_alert;
				remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_weather_alert);
			}
		} else {
			rootResId = R.id.notification_weather;
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_weather);
		}
		notificationBuilder.setContent(remoteViews);
		Intent reportIntent = new Intent(context, DapWeatherBroadcastReceiver.class);
		reportIntent.setAction("com.calsalin.weather.broadcast");
		reportIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		reportIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		reportIntent.putExtra(DapWeatherActivity.extraKey, pushType);
		WeatherLog.debug(tag, "isPushNextDayWeather:" + pushType);
		// The fixed request code 2 with FLAG_UPDATE_CURRENT means every call reuses one
		// PendingIntent and replaces its extras, so a tap delivers the latest pushType.
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		int reqCode = 2;
		PendingIntent reportPendingIntent = PendingIntent.getBroadcast(context, reqCode, reportIntent, flags);
		notificationBuilder.setContentIntent(reportPendingIntent);
		remoteViews.setOnClickPendingIntent(rootResId, reportPendingIntent);
		// The localized name is preferred and the English name is the fallback; with neither, the
		// layout keeps its own text.
		if (location != null) {
			String locText = location.getLocalizedName();
			if (!TextUtils.isEmpty(locText)) {
				remoteViews.setTextViewText(R.id.location_name, locText);
			} else {
				String englishName = location.getEnglishName();
				if (!TextUtils.isEmpty(englishName))
					remoteViews.setTextViewText(R.id.location_name, englishName);

			}
		}
		if (knownConditions != null) {
			String text = knownConditions.getWeatherText();
			if (!TextUtils.isEmpty(text))
				remoteViews.setTextViewText(R.id.weather_text, text);

			int icon = knownConditions.getWeatherIcon();
			// A zero icon or epoch time counts as missing and leaves that view unchanged.
			if (icon != 0) {
				Bitmap bitmap = WeatherUtils.getWeatherIconBitmap( context, icon);
				if (bitmap != null) {
					remoteViews.setImageViewBitmap(R.id.weather_icon, bitmap);
				}
			}

			int epochTime = knownConditions.getEpochTime();
			if (epochTime != 0) {
				String updateTime = WeatherUtils.formatEpochTime(String.valueOf(epochTime));
				remoteViews.setTextViewText( R.id.update_time, updateTime);
			}

			CurrentConditionsWind wind = knownConditions.getWind();
			if (wind != null) {
				int value = wind.getSpeed().getMetric().getValue();
				remoteViews.setTextViewText(R.id.wind_speed, String.valueOf(WeatherUtils.formatSpeed(value))+"mph");

				// The arrow drawable is copied into a new bitmap, rotated by the degrees
				// WeatherUtils returns for the English direction text.
				String englishText = wind.getDirection().getEnglish();
				/**** 设置角度 */
				Bitmap bitmap = ((BitmapDrawable) context.getResources().getDrawable(
						R.drawable.ic_wind_arrow)).getBitmap();
				Matrix mat = new Matrix();
				mat.setRotate(WeatherUtils.directionToDegrees(englishText));
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat,
						true);
				remoteViews.setImageViewBitmap(R.id.wind_direction, bitmap);
			}
		}

		if (forecast != null) {
			ForecastsDailyForecasts[] dailyForecasts = forecast.getDailyForecasts();
			if (dailyForecasts.length > 0) {
				// / 在这里要区分显示的是当天/第二天
				// 为3且有第二天数据时显示第二天天气，否则显示今天
				ForecastsDailyForecasts day = null;
				// For push type 3 with at least two entries, tomorrow's entry is shown and its day
				// icon replaces the current-conditions icon set above, so this must run after that
				// step; otherwise today's entry is used.
				if ("3".equals(pushType) && dailyForecasts.length > 1) {
					day = dailyForecasts[1];
					// 设置为显示“明天”
					remoteViews.setTextViewText(R.id.day_label, context.getResources().getString(R.string.tomorrow));
					Bitmap bitmap = WeatherUtils.getWeatherIconBitmap(context, day.getDay().getIcon());
					if (bitmap != null) {
						remoteViews.setImageViewBitmap(R.id.weather_icon, bitmap);
					}

				} else {
					day = dailyForecasts[0];
					// 设置为显示“今天”
					remoteViews.setTextViewText(R.id.day_label, context.getResources().getString(R.string.today));
				}
				if (day != null) {
					ForecastsDailyForecastsTemperature temp = day.getTemperature();
					if (temp != null) {
						double tempMaxf = temp.getMaximum().getValue();
						double tempMinf = temp.getMinimum().getValue();
						// The range shows the converted max and then the min, each with a degree
						// sign, separated by a slash.
						String temperatureRange = String.valueOf(WeatherUtils.convertUnit(tempMaxf)) + "°" + "/"
								+ String.valueOf(WeatherUtils.convertUnit(tempMinf)) + "°";
						remoteViews.setTextViewText(R.id.temperature_range, temperatureRange);
					}
					ForecastsDailyForecastsDay forecastsDay = day.getDay();
					if (forecastsDay != null) {
						// 获取日间的降雨量
						double rainInches = forecastsDay.getRain().getValue();
						remoteViews.setTextViewText(R.id.rainfall, String.valueOf(WeatherUtils.convertRain(rainInches))+"mm");
					}
				}
			}
		}

		/** 升降温信息提示 */
		if (!TextUtils.isEmpty(tempChangeText) && "2".equals(pushType)) {
			if (lastNotificationViewStyle == 1) {
				if (tempDiff > 0) {
					remoteViews.setTextViewText(R.id.temp_change_degrees, String.valueOf(tempDiff) + "°"); // 升降温摄氏度
					remoteViews.setTextViewText(R.id.temp_change_text, tempChangeText); // 升降温内容描述
				}
			} else {
				remoteViews.setTextViewText(R.id.temp_change_text, tempChangeText);
				remoteViews.setViewVisibility(R.id.weather_panel, View.GONE);
				remoteViews.setViewVisibility(R.id.temp_change_panel, View.VISIBLE);
			}
		} else {
			remoteViews.setViewVisibility(R.id.weather_panel, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.temp_change_panel, View.GONE);
		}

		// The "-1" marker from ForecastCallback blocks the listener call, the post and the
		// broadcast; any other text, including an empty one, lets them through.
		if (!"-1".equals(tempChangeText)) { // 标识可以发送广播推送
			DapWeatherNotification.WeatherNotificationListener mWeatherListener = DapWeatherNotification
					.getInstance(context).mWeatherListener;
			if (mWeatherListener != null) {
				if (!TextUtils.isEmpty(pushType)) {
					try {
						// The listener gets pushType as a number; a non-numeric type is printed
						// and skipped, but posting still goes ahead.
						mWeatherListener.onShow(Integer.parseInt(pushType));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			} else {
				WeatherLog.debug(tag, "weatherlistener onShow is null");
			}

			notificationBuilder.setOngoing(SharedPrefsUtils.isNotificationOngoing(context));
			notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Seconds since the epoch, cast to int, become this post's cancel time, which is
			// stored in preferences and sent as the "cancel" extra, while the notification itself
			// always uses id 100.
			int notifyId = (int) (System.currentTimeMillis() / 1000);
			SharedPrefsUtils.setPushCancelTime(context, notifyId);
			Notification n = notificationBuilder.build();
			// Auto-cancel applies only to a notification that is not ongoing and has the
			// auto-cancel preference on; the assignment replaces the whole flags value instead of
			// adding to it.
			if (!SharedPrefsUtils.isNotificationOngoing(context) && SharedPrefsUtils.isNotificationAutoCancel(context)) {
				n.flags = Notification.FLAG_AUTO_CANCEL;
			}
			// The fixed id 100 makes each post replace the previous one, and cancelIfOtherPackage
			// cancels by the same id.
			nm.notify(100, n);
			WeatherLog.debug(tag, "发送广播");
			Intent intent = new Intent("com.calsalin.weather.broadcast");
			intent.putExtra("cancel", notifyId);
			intent.putExtra("notification_pkg", context.getPackageName());
			intent.putExtra(DapWeatherActivity.extraKey, pushType);
			context.sendBroadcast(intent);

		}

	}

	/**
	 * Calls the status bar service's collapse method through reflection, using collapse up to API
	 * level 16 (JELLY_BEAN) and collapsePanels after it; any failure, including a missing service
	 * or method, is only printed.
	 */
	static public void collapseStatusBar( Context context) {
		try {
			Object statusBarService = context.getSystemService( "statusbar");
			Method collapse;
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
				collapse = statusBarService.getClass().getMethod(
						"collapse");
			} else {
				collapse = statusBarService.getClass().getMethod(
						"collapsePanels");
			}
			collapse.invoke( statusBarService);
		} catch (Exception e) {
			e.printStackTrace();
		}
	};

	/**
	 * Cancels every notification this app posted, but only when the flag is true; false does
	 * nothing.
	 */
	public final void cancelAll(boolean newNotifyId) {
		if (newNotifyId) {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); 
			nm.cancelAll();
		}
		
	}

	/**
	 * Cancels notification 100 when the package name from an intent is non-empty and differs from
	 * this app's own; an empty or null name cancels nothing.
	 */
	public final void cancelIfOtherPackage(String intentPkg) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String packageName = context.getPackageName();
		// This result is only logged; the check below compares the names again.
		boolean equals = packageName.equals(intentPkg);
		WeatherLog.debug(tag, "包名是不是相同:" + equals);
		/** 不相同则关闭之前的通知栏 **/
		if (!TextUtils.isEmpty(intentPkg) && !intentPkg.equals(context.getPackageName())) {
			WeatherLog.debug(tag, "包名不相同关闭通知栏:intentPkg:" + intentPkg + ",my:"
					+ context.getPackageName());
			nm.cancel(100);
		}
		
	}




}
