/*
 * Holds the Application in a lazily created process-wide instance. It also offers a static init
 * that sets up LocationManager and stores the weather pid in shared preferences, which
 * DapWeatherActivity reads as its ad pid in production builds.
 */
package com.calsalin.weather;

import android.app.Application;

import com.calsalin.weather.base.SharedPrefsUtils;
import com.calsalin.weather.location.LocationManager;
import com.calsalin.weather.notification.DapWeatherNotification;

/**
 * 天气类
 *
 */
public class DapWeather {

    /**
     * 单例
     */
    private static volatile DapWeather instance;

    /**
     * application对象
     */
    private Application application;

    private DapWeather(Application application) {
        this.application = application;
    }

    /**
     * 获取单例
     * @param application
     */
    public static DapWeather getInstance(Application application) {
        // Double-checked locking: the volatile field lets the unlocked first check see only a
        // fully built instance, and the lock uses DapWeatherNotification.class.
        if(instance == null){
            synchronized (DapWeatherNotification.class){
                if(instance == null){
                    // Only the application from the first successful call is kept; later arguments
                    // are ignored.
                    instance = new DapWeather(application);
                }
            }
        }
        return instance;
    }

    /**
     * 初始化api
     * @param application
     * @param pid 天气pid
     */
    public static void init(Application application, int pid) {
        // 天气设置初始化
        LocationManager.init(application);
        SharedPrefsUtils.setPidResult(application, pid);
    }
}
