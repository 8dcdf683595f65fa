/*
 * A weather card widget that inflates its own layout, shows city name, icon, temperature and
 * description, and opens DapWeatherActivity when tapped. load() checks the saved coordinates, then
 * either asks WeatherDataManager for locations, answered through WeatherCardLoadCallback, or reads
 * locations and conditions from the local database. applyLocation stores the first location's key
 * and requests current conditions, which come back through WeatherCardCacheCallback into
 * showCurrentConditions. While attached, the card observes LocationManager, and a notification
 * reloads only when the card is shown and the loaded flag says nothing has been drawn yet.
 */
package com.calsalin.weather.weathercard;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalin.weather.DapWeatherActivity;
import com.calsalin.weather.R;
import com.calsalin.weather.base.DatabaseHelper;
import com.calsalin.weather.base.SharedPrefsUtils;
import com.calsalin.weather.base.WeatherDbQueries;
import com.calsalin.weather.base.WeatherLog;
import com.calsalin.weather.base.WeatherUtils;
import com.calsalin.weather.bean.currentconditions.CurrentCondition;
import com.calsalin.weather.bean.locations.Location;
import com.calsalin.weather.location.LocationManager;

import app.enums.Analytics;
import app.weather.data.WeatherDataManager;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 天气卡片主界面
 */
public class WeatherCardView extends LinearLayout implements View.OnClickListener,
        Observer {
    /**
     * Log tag shared with the callback classes in this package.
     */
    static final String TAG = WeatherCardView.class.getSimpleName();
    private LayoutInflater inflater;//用于加载主界面
    private View rootView;//按钮主界面
    private ImageView weatherIcon;//天气图标
    private TextView cityNameText;//城市名称
    private TextView weatherTextView;//天气概述
    private TextView temperatureText;//当前气温
    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;
    private Context context;
    /**
     * Set true only once a non-null current condition has been drawn; update() uses it to skip
     * reloads after the card already shows data.
     */
    private boolean loaded = false;

    public WeatherCardView(Context context) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        LocationManager.getInstance().addObserver(this);
        initDatabase();
        initViews();
    }

    public WeatherCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        initDatabase();
        initViews();
    }

    public WeatherCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        initDatabase();
        initViews();
    }

    /**
     * Failures are only printed, leaving dbHelper or database null for later database reads.
     */
    private void initDatabase() {
        try {
            dbHelper = DatabaseHelper.getInstance(context);
            database = dbHelper.getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        loaded = false;
        // Inflating with a null parent means the root's own layout_ attributes are not applied;
        // removeAllViews below makes the inflated layout the card's only child.
        rootView = inflater.inflate(R.layout.weatherCard, null);
        weatherIcon = (ImageView) rootView.findViewById(R.id.weatherIcon);
        cityNameText = (TextView) rootView.findViewById(R.id.cityName);
        weatherTextView = (TextView) rootView.findViewById(R.id.weatherText);
        temperatureText = (TextView) rootView.findViewById(R.id.temperature);
        removeAllViews();
        addView(rootView);
        rootView.setOnClickListener(this);
        // Counts one page entry per construction; the matching exitPage call happens in onClick.
        Analytics.enterPage(context, Analytics.AnalyticsPage.WEATHER_CARD);
    }

    /**
     * 从数据库加载缓存数据
     */
    private void loadFromCache() {
        // Locations and conditions are read independently, so a database holding only one of them
        // still fills that part of the card.
        List<Location> locations = WeatherDbQueries.getLocations(context, database);
        List<CurrentCondition> conditions = WeatherDbQueries.getCurrentConditions(context, database);
        if (locations != null && locations.size() > 0) {
            // Source 1 marks database-originated locations for analytics; applyLocation also asks
            // WeatherDataManager for current conditions, whose answer reaches
            // showCurrentConditions through WeatherCardCacheCallback besides the rows drawn below.
            applyLocation(locations, 1);
        } else {
            WeatherLog.debug(TAG, "数据库中没有location数据");
        }
        if (conditions != null && conditions.size() > 0) {
            showCurrentConditions(conditions);
        } else {
            WeatherLog.debug(TAG, "数据库中没有currentCondition数据");
        }
    }

    /**
     * 加载天气数据，无网络或请求失败时读取数据库缓存
     */
    public void load() {
        // Nothing is loaded unless both saved latitude and longitude are non-empty; otherwise only
        // a debug log is written and loaded is untouched, so a later LocationManager notification
        // can retry.
        if (!TextUtils.isEmpty(SharedPrefsUtils.getLatitude(context)) && !TextUtils.isEmpty(SharedPrefsUtils.getLongitude(context))) {
            if (WeatherUtils.isNetworkAvailable(context)) {
                WeatherLog.debug(TAG, "有网络，拿线上数据");
                try {
                    // Locations come back through WeatherCardLoadCallback; only an exception
                    // thrown by this call itself logs the error and falls back to the database.
                    WeatherDataManager.getInstance(context).requestLocations(SharedPrefsUtils.getLatitude(context),
                            SharedPrefsUtils.getLongitude(context), new WeatherCardLoadCallback(this));
                } catch (Exception e) {
                    e.printStackTrace();
                    Analytics.logPageError(context, Analytics.AnalyticsPage.WEATHER_CARD, e.getMessage());
                    WeatherLog.logError(TAG, "拉取失败：" + e.getMessage());
                    loadFromCache();
                }
            } else {
                WeatherLog.debug(TAG, "无网络，拿天气数据");
                loadFromCache();
            }
        } else {
            WeatherLog.debug(TAG, "经纬度是空");
        }

    }

    @Override
    public void onClick(View v) {
        // Opens the full weather screen and records leaving the card page, pairing with enterPage
        // in initViews.
        context.startActivity(new Intent(context, DapWeatherActivity.class));
        Analytics.exitPage(context, Analytics.AnalyticsPage.WEATHER_CARD);
    }

    /**
     * 设置location
     */
    final void applyLocation(List<Location> locations, int source) {
        // Only the first location is used, and only if its key is non-empty; otherwise nothing
        // happens, including the analytics log and the conditions request.
        if (locations != null && locations.size() > 0) {
            Location location = locations.get(0);
            String locationKey = location.getKey();
            if (!TextUtils.isEmpty(locationKey)) {
                // The key is saved first because the conditions request below reads it back from
                // SharedPrefsUtils.
                SharedPrefsUtils.setLocationKey(context, locationKey);
                Analytics.logPageSource(context, Analytics.AnalyticsPage.WEATHER_CARD, source);//记录page source
                // The localized name wins and the English name is the fallback; when both are
                // empty the city text keeps whatever it showed before.
                String name = location.getLocalizedName();
                if (!TextUtils.isEmpty(name)) {
                    cityNameText.setText(name);
                } else {
                    name = location.getEnglishName();
                    if (!TextUtils.isEmpty(name)) {
                        cityNameText.setText(name);
                    }
                }
                try {
                    // Conditions for the saved key return through WeatherCardCacheCallback; a
                    // thrown exception is only printed and the card keeps its previous weather.
                    WeatherDataManager.getInstance(context).requestCurrentConditions(
                            SharedPrefsUtils.getLocationKey(context), new WeatherCardCacheCallback(this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 设置当前天气渲染到布局
     */
    final void showCurrentConditions(List<CurrentCondition> currentConditions) {
        // A null or empty list changes nothing, not even loaded; a null first entry resets loaded
        // to false so the next notification reloads.
        if (currentConditions != null && currentConditions.size() > 0) {
            CurrentCondition currentCondition = currentConditions.get(0);
            if (currentCondition != null) {
                loaded = true;
                int icon = currentCondition.getWeatherIcon();
                // The icon changes only when a bitmap exists for the icon number, so an unmatched
                // number keeps the previous image.
                Bitmap bitmap = WeatherUtils.getWeatherIconBitmap(context, icon);
                if (bitmap != null) {
                    weatherIcon.setImageBitmap(bitmap);
                }
                // Metric temperature rounded by WeatherUtils.roundToInt plus a degree sign; if it
                // returns 24 the text is "24°".
                temperatureText.setText(String.valueOf(WeatherUtils.roundToInt(
                        currentCondition.getTemperature().getMetric().getValue())) + "°");
                weatherTextView.setText(currentCondition.getWeatherText());
            } else {
                loaded = false;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lasts only while attached, so the LocationManager singleton does not keep
        // notifying or holding a detached card.
        LocationManager.getInstance().addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocationManager.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        WeatherLog.debug(TAG, "obser_view");
        // Reloads only while visible and not yet filled; a shown card that already has data
        // ignores later location changes.
        if (isShown() && !loaded) {
            WeatherLog.debug(TAG, "obser_load");
            load();
        } else {
            WeatherLog.debug(TAG, "obser_no_load");
        }
    }
}
