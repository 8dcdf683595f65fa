/*
 * Screen that shows current weather, a short forecast and one native ad. onCreate binds the views,
 * starts the ad load and calls loadWeatherData. That either starts a chain of async callbacks
 * (LocationsCallback, then CurrentConditionsCallback, then ForecastCallback) that ends in
 * showCurrentCondition and showForecast, or fills the screen from the database when offline or
 * when starting the request throws. Many fields are package-private because those callbacks,
 * AdViewUpdater and the click runnables read and write them directly. The float search window is
 * hidden while the screen is open, and its saved shown-flag is written back in onDestroy.
 */
package com.calsalin.weather;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import adapter.ForecastAdapter;
import app.enums.Analytics;
import app.imagecache.ImageLoader;
import app.weather.data.WeatherDataManager;
import dialog.LoadingDialog;

import com.calsalin.weather.base.ApiConfig;
import com.calsalin.weather.base.DatabaseHelper;
import com.calsalin.weather.base.SharedPrefsUtils;
import com.calsalin.weather.base.WeatherDbQueries;
import com.calsalin.weather.base.WeatherLog;
import com.calsalin.weather.base.WeatherUtils;
import com.calsalin.weather.bean.currentconditions.CurrentCondition;
import com.calsalin.weather.bean.currentconditions.CurrentConditionsTemperature;
import com.calsalin.weather.bean.currentconditions.CurrentConditionsTemperatureMetric;
import com.calsalin.weather.bean.currentconditions.CurrentConditionsWind;
import com.calsalin.weather.bean.forecasts.Forecast;
import com.calsalin.weather.bean.forecasts.ForecastsDailyForecasts;
import com.calsalin.weather.bean.locations.Location;
import com.calsalin.weather.floatdisplay.FloatDisplayController;
import com.calsalin.weather.floatdisplay.ScreenMetrics;
import com.calsalin.weather.view.MyHorizontalListView;
import com.calsalin.weather.view.MyScrollView;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuAdMediaView;
import com.duapps.ad.DuNativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气窗口
 * 
 */
public class DapWeatherActivity extends Activity implements View.OnClickListener {


	final static String TAG = DapWeatherActivity.class.getSimpleName();

	/**
	 * Intent extra read by onNewIntent; any non-empty value marks a reopen from the notification
	 * and triggers a reload.
	 */
	public static String extraKey = "junp_this";

	/**
	 * Created lazily by PreClickRunnable and dismissed by FinishRunnable around an ad click.
	 */
	LoadingDialog loadingDialog;

	private LinearLayout windLayout;

	// 窗口宽度
	private int screenWidth;
	// 窗口高度
	private int screenHeight;

	// 温度
	private TextView temperatureText;
	// 风向箭头
	private ImageView windArrow;
	// 方向
	private TextView windDirectionText;
	// 总结
	private TextView summaryText;
	// 风速
	private TextView  windSpeedText;
	// 湿度
	private TextView  humidityText;
	// 天气描述
	private TextView weatherText;
	// 天气图标
	private ImageView weatherIcon;
	// 提示图标
	private ImageView tipIcon;
	// 天气预报列表
	private MyHorizontalListView forecastList;
	// 天气背景
	private RelativeLayout weatherBackground;
	// 日期描述
	private TextView  dateText;
	// 城市描述
	TextView locationText;

	// 加载图标
	ImageView loadingView;
	// 旋转动画
	private ObjectAnimator rotateAnimator;
	// 整个弹出的窗口
	private RelativeLayout jumpLayout;
	// 底部布局
	LinearLayout bottomLayout;
	// scrollview
	private MyScrollView scrollView;

	// 数据库
	private SQLiteDatabase database;

	// 当前天气数据的实体
	CurrentCondition currentCondition;

	/**
	 * Float search window state saved by restoreFloatSearchState and handed back to
	 * FloatDisplayController in onDestroy.
	 */
	private boolean floatSearchWindowShown;

	// 广告
	TextView adTitleText;
	TextView adBodyText;
	ImageView adImageView;
	ImageView iconView;
	DuAdMediaView adMediaView;
	LinearLayout adChoicesContainer;
	TextView ctaText;
	/**
	 * adLayout holds all the ad views above; AdViewUpdater moves it between its screen parent and
	 * the AdMob wrappers.
	 */
	RelativeLayout adLayout;

	DuNativeAd nativeAd;
	/**
	 * Both wrappers stay null until AdViewUpdater first gets an ad of the matching channel type.
	 */
	NativeAppInstallAdView appInstallAdView;
	NativeContentAdView contentAdView;

	ImageLoader imageLoader;
	/**
	 * This default is always replaced in onCreate: by the test pid in non-production builds,
	 * otherwise by the stored pid.
	 */
	private int adPid = 137065;
	DuAdListener adListener = new NativeAdListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置为无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dap_weather);

		// If opening fails, database stays null and is still passed to the WeatherDbQueries calls
		// in loadWeatherFromCache.
		try {
			database = DatabaseHelper.getInstance(this).getReadableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}

		WeatherLog.debug(TAG,"onCreate，直接进入");
		Analytics.onPageStart(this, Analytics.AnalyticsPage.WEATHER);

		screenWidth = ScreenMetrics.getScreenWidth(this);
		screenHeight = ScreenMetrics.getScreenHeight(this);

		temperatureText = (TextView) findViewById(R.id.temperature_text);
		windArrow = (ImageView) findViewById(R.id.wind_arrow_image);
		windDirectionText = (TextView) findViewById(R.id.wind_direction_text);
		summaryText = (TextView) findViewById(R.id.summary_text);
		windSpeedText = (TextView) findViewById(R.id.wind_speed_text);
		humidityText = (TextView) findViewById(R.id.humidity_text);
		weatherText = (TextView) findViewById(R.id.weather_text);
		weatherIcon = (ImageView) findViewById(R.id.weather_icon);
		tipIcon = (ImageView) findViewById(R.id.tip_icon);
		forecastList = (MyHorizontalListView) findViewById(R.id.forecast_list);
		weatherBackground = (RelativeLayout) findViewById(R.id.weather_background);
		dateText = (TextView) findViewById(R.id.date_text);
		locationText = (TextView) findViewById(R.id.location_text);
		loadingView = (ImageView) findViewById(R.id.loading_view);
		jumpLayout = (RelativeLayout) findViewById(R.id.jump_layout);
		windLayout = (LinearLayout) findViewById(R.id.wind_layout);
		scrollView = (MyScrollView) findViewById(R.id.scroll_view);

		ctaText = (TextView) findViewById(R.id.ad_cta_text);
		adTitleText = (TextView) findViewById(R.id.ad_title_text);
		adBodyText = (TextView) findViewById(R.id.ad_body_text);
		adImageView = (ImageView) findViewById(R.id.ad_image);
		iconView = (ImageView) findViewById(R.id.ad_icon);
		adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
		adMediaView = (DuAdMediaView) findViewById(R.id.ad_media_view);

		jumpLayout.setOnClickListener(this);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		bottomLayout.setOnClickListener(this);
		//触控滚动条的时候显示底部栏
		scrollView.setOnTouchListener(new ShowBarTouchListener(this));
		// adLayout must be bound before any ad callback arrives, since AdViewUpdater uses it
		// directly.
		adLayout = (RelativeLayout) findViewById(R.id.ad_layout);

		WeatherLog.debug(TAG, "you set cacheSize is 1");
		imageLoader = ImageLoader.getInstance();

		if (!ApiConfig.IS_PROD) {
			// 测试Pid
			adPid = 11095;
		} else {
			// The pid stored by DapWeather.init; a value of 0 skips creating and loading the ad
			// below.
			adPid = SharedPrefsUtils.getPidResult(this);
		}
		WeatherLog.debug(TAG, "Pid:"+adPid);

		// create a DuNativeAd to load 1 ad.
		if (adPid != 0) {
			nativeAd = new DuNativeAd(this, adPid, 1);
			if (nativeAd != null) {
				// set the outter ad listener
				nativeAd.setMobulaAdListener(adListener);
				// custom the click callback
				nativeAd.setProcessClickCallback(new DapWeatherClickCallback(this));
				// load the ad.
				nativeAd.load();
			}
		}

		// Runs after all views are bound because loadWeatherData and its callbacks write to them.
		loadWeatherData();
		restoreFloatSearchState();
		getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * extra is passed to analytics: 1 when shown from the database cache, 2 from the online chain.
	 */
	final void showCurrentCondition(CurrentCondition currentCondition, int extra) {

		Analytics.logEvent(this, Analytics.AnalyticsPage.WEATHER, extra);
		// 摄氏度
		CurrentConditionsTemperature temperature = currentCondition.getTemperature();
		if (temperature != null) {
			CurrentConditionsTemperatureMetric metric = temperature.getMetric();
			if (metric != null) {
				if (temperatureText != null) {
					temperatureText.setText(WeatherUtils.roundToInt(metric.getValue()) + "°");
				}
			}
		}
		// 风向和风速，风向布局只有当屏幕宽度大于等于1074的时候才会显示
		CurrentConditionsWind wind = currentCondition.getWind();
		if (wind != null) {
			int speed = wind.getSpeed().getMetric().getValue();
			String direction = wind.getDirection().getEnglish();
			windDirectionText.setText(direction);
			Drawable drawable = getResources().getDrawable(R.drawable.wind_arrow);
			windArrow.setImageDrawable(drawable);
			// Rotates the arrow to the angle derived from the direction text; a duration of 0
			// makes it jump there at once.
			windArrow.animate().rotation(WeatherUtils.directionToDegrees(direction)).setDuration(0);
			windSpeedText.setText(String.valueOf(WeatherUtils.formatSpeed(speed)) + "mph");
		}
		// 湿度
		humidityText.setText(String.valueOf(currentCondition.getRelativeHumidity()) + "%");
		// 天气描述
		weatherText.setText(currentCondition.getWeatherText());
		// 天气图标
		Bitmap weatherIconBitmap = WeatherUtils.getWeatherIconBitmap(this, currentCondition.getWeatherIcon());
		if (weatherIconBitmap != null) {
			weatherIcon.setImageBitmap(weatherIconBitmap);
		}
		// 背景
		if (currentCondition.getIsDayTime()) {
			weatherBackground.setBackgroundColor(getResources().getColor(R.color.day_background));
		} else {
			weatherBackground.setBackgroundColor(getResources().getColor(R.color.night_background));
		}

		// 设置感叹号图案可见
		dateText.setVisibility(View.VISIBLE);
		tipIcon.setVisibility(View.VISIBLE);
		summaryText.setVisibility(View.VISIBLE);

		// Width in pixels from ScreenMetrics. At 1074 or more the wind row is shown and adLayout
		// gets 18dp top and 10dp side margins; narrower screens hide the wind row and leave
		// adLayout's params unchanged.
		if (screenWidth >= 1074) {
			LinearLayout.LayoutParams advertParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			advertParams.topMargin = WeatherUtils.dpToPx(this, 18.0F);
			advertParams.leftMargin = WeatherUtils.dpToPx(this, 10.0F);
			advertParams.rightMargin = WeatherUtils.dpToPx(this, 10.0F);
			adLayout.setLayoutParams(advertParams);
			windLayout.setVisibility(View.VISIBLE);
		} else {
			windLayout.setVisibility(View.GONE);
		}
	}

    /**
     * 展示预报天气
     * @param forecast
     */
    final void showForecast(Forecast forecast) {
        // 获取最多六天的预测数据
        if (forecast != null) {
            ForecastsDailyForecasts[] dailyForecasts = forecast.getDailyForecasts();
            if (dailyForecasts != null && dailyForecasts.length > 0) {
                List<ForecastsDailyForecasts> forecastData = new ArrayList<>();
                for (int i = 0; i < dailyForecasts.length; i++) {
                    // Keeps non-null entries among indices 0 to 5, so at most six days. For
                    // example, 10 entries with index 2 null give 5 items.
                    if (dailyForecasts[i] != null && i <= 5) {
                        forecastData.add(dailyForecasts[i]);
                    }
                }
                // 设置适配器
                forecastList.setListAdapter(new ForecastAdapter(this, forecastData));
            }
        }
    }

    private void restoreFloatSearchState() {
        // The stored flag is read before the window is set hidden below; onDestroy writes the
        // saved value back.
        floatSearchWindowShown = SharedPrefsUtils.isFloatSearchWindowShown(this);
        WeatherLog.debug(TAG, "isfloatSearchWindowShow_oncreate:" + floatSearchWindowShown);
        FloatDisplayController.setFloatSearchWindowIsShow(getApplicationContext(), false);
    }

	private void loadWeatherData() {
	    // 加载动画
		loadingView.setVisibility(View.VISIBLE);
		locationText.setVisibility(View.GONE);
		// Ends an animator left from an earlier call, for example on a notification reopen, before
		// a new one replaces it.
		stopRotateAnimation();
		rotateAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0f, 360f);
		// One full turn every 3000 ms, repeating until stopRotateAnimation ends it.
		rotateAnimator.setDuration(3000);
		rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		rotateAnimator.start();

		String latitude = SharedPrefsUtils.getLatitude(this);
		String longitude = SharedPrefsUtils.getLongitude(this);
		// Without a stored latitude and longitude nothing is requested and the spinner keeps
		// turning.
		if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
			// 判断是否有网络
			if (WeatherUtils.isNetworkAvailable(this)) {
				// 有网络，拿线上数据
				WeatherLog.debug(TAG, "有网络，拿线上数据");
				try {
					// The request is asynchronous and its results arrive in LocationsCallback. The
					// catch only sees exceptions thrown while starting it.
					WeatherDataManager.getInstance(this).requestLocations(latitude, longitude, new LocationsCallback(this));
				} catch (Exception e) {
					e.printStackTrace();
					WeatherLog.logError(TAG, "天气加载失败:" + e.getMessage());
					loadingView.setVisibility(View.GONE);
					Analytics.logEvent(this, Analytics.AnalyticsPage.WEATHER, e.getMessage());
					loadWeatherFromCache();
				}
			} else {
				// 无网络，去数据库拿数据
				WeatherLog.debug(TAG, "没有网络，拿数据库数据");
				loadWeatherFromCache();
			}
		} else {
			WeatherLog.debug(TAG, "经纬度是空");
		}
	}

	/**
	 * 停止加载动画
	 */
	final void stopRotateAnimation(){
		//停止动画
		if (rotateAnimator != null && rotateAnimator.isRunning()) {
			// end() jumps the rotation to its end value instead of leaving it mid-turn.
			rotateAnimator.end();
		}
	}

	/**
	 * 从数据库获取数据
	 */
	private void loadWeatherFromCache() {

		// Three separate queries. Weather is shown only when both a first current condition and a
		// forecast exist, while the location name is handled on its own below.
		List<Location> locations = WeatherDbQueries.getLocations(this, database);
		List<CurrentCondition> currentConditions = WeatherDbQueries.getCurrentConditions(this, database);
		Forecast forecastData = WeatherDbQueries.getForecast(this, database);
		CurrentCondition currentCondition = null;

		if (currentConditions != null && currentConditions.size() > 0) {
			currentCondition = currentConditions.get(0);
		} else {
			WeatherLog.debug(TAG,"数据库中没有currentCondition数据");
		}

		if (forecastData == null) {
			WeatherLog.debug(TAG,"数据库中没有forecastData数据");
		}

		// 判断获取的数据是否为空
		if (forecastData != null && currentCondition != null) {
			// 当前的天气状况
			this.currentCondition = currentCondition;
			// 展示当前天气信息
			showCurrentCondition(currentCondition, 1);
			// 展示预测天气
			showForecast(forecastData);
		}

		// The localized name is tried first and the English name is the fallback. The spinner is
		// stopped only when one of them is non-empty.
		if (locations != null && locations.size() > 0 && locations.get(0) != null) {
			// 获取城市描述
			String localizedName = locations.get(0).getLocalizedName();
			if (!TextUtils.isEmpty(localizedName)) {
				locationText.setText(localizedName);
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
				locationText.setVisibility(View.VISIBLE);
				stopRotateAnimation();
			} else {
				String englishName = locations.get(0).getEnglishName();
				if (!TextUtils.isEmpty(englishName)) {
					locationText.setText(englishName);
					if (loadingView != null) {
						loadingView.setVisibility(View.GONE);
					}
					locationText.setVisibility(View.VISIBLE);
					stopRotateAnimation();
				}
			}
		}
	}

	protected final void dismissLoadingDialog() {
		// Does nothing while the activity is finishing or before PreClickRunnable has created the
		// dialog.
		if (isFinishing()) {
			return;
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Both the jump layout and the bottom bar open the condition's mobile link. Clicks before
		// any weather has loaded do nothing because currentCondition is still null.
		if ((v.getId() == R.id.jump_layout || v.getId() == R.id.bottom_layout) && currentCondition != null) {
			// 如果跳转的url是空的，则不跳转
			if (!TextUtils.isEmpty(currentCondition.getMobileLink())) {
				WeatherLog.debug(TAG,"jump_url:" + currentCondition.getMobileLink());
				try {
					WeatherUtils.openUrl(this, currentCondition.getMobileLink());
					// The page end is logged only after the link opens without throwing.
					Analytics.onPageEnd(this, Analytics.AnalyticsPage.WEATHER);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, getString(R.string.error_jump), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		WeatherLog.debug(TAG, "isfloatSearchWindowShow:" + floatSearchWindowShown);
		// Writes back the flag saved by the last restoreFloatSearchState call.
		FloatDisplayController.setFloatSearchWindowIsShow(getApplicationContext(), floatSearchWindowShown);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 是否是点击通知栏跳转的
		String isPushJump = intent.getStringExtra(extraKey);
		// 点击通知栏跳转
		if (!TextUtils.isEmpty(isPushJump)) {
			WeatherLog.debug(TAG,"onNewIntent,点击了通知栏");
			Analytics.onPageStart(this, Analytics.AnalyticsPage.WEATHER);
			// Reloads both the weather and the ad, as onCreate does.
			loadWeatherData();
			if (nativeAd != null) {
				nativeAd.load();
			}
		}

		// Runs on every new intent, whether or not it came from the notification.
		restoreFloatSearchState();
	}
}
