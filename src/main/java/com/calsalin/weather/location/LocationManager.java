/*
 * Process-wide location manager, created by init from the Application. init starts the message and
 * location services, registers a broadcast receiver for screen on/off and a custom action, and
 * downloads the weather archive when the network is available. Observers of the instance are
 * notified through publishChange with a Context argument, and getInstance returns null until init
 * has run.
 */
package com.calsalin.weather.location;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.calsalin.weather.reciver.DapWeatherBroadcastReceiver;
import com.calsalin.weather.service.DapWeatherMsgService;

import app.weather.data.WeatherDataManager;

import java.util.Observable;

public class LocationManager extends Observable {

	/**
	 * Returns null before init; each later init call replaces the instance it returns.
	 */
	public static LocationManager getInstance() {
		return instance;
	}

	/**
	 * Starts as GPS; the other choices are the Mode constants.
	 */
	public int mode = Mode.GPS;

	public static LocationManager instance;

	private static final String TAG = LocationManager.class.getSimpleName();
	private static Handler handler = new LocationHandler();

	private Application application;

	public static double PI = 3.14159265358979324;

	public static double semiMajorAxis = 6378245 ;
	public static double eccentricitySquared = 0.00669342162296594323 ;

	public String address;

	public static final class Mode {
		public static final int GPS 	 = 1;
		public static final int NETWORK  = 2;
		public static final int PASSIVE  = 3;
		public static final int FUSED 	 = 4;

		private static final int[] modes = new int[]{
		    GPS,
		    NETWORK,
		    PASSIVE,
			FUSED
			};

		protected Mode() {
		}

	}

	/**
	 * setChanged is needed first, since Observable.notifyObservers does nothing unless the changed
	 * flag is set.
	 */
	public final void publishChange(Context context) {
		this.setChanged();
		this.notifyObservers(context);
	}
	
	public static void init(Application application) {
		com.calsalin.weather.base.ApiConfig.setEnvironment("prod");
		com.calsalin.weather.base.WeatherLog.debug(TAG,"准备开启gps");
		
		instance = new LocationManager();
		instance.application = application;
		// A failure to start either service is caught and printed, so receiver registration and
		// the download still run.
		try{
			Intent dapWeatherMsgService=new Intent(application, DapWeatherMsgService.class);
			application.startService(dapWeatherMsgService);


			Intent dapWeatherLocationsService=new Intent(application, DapWeatherLocationsService.class);
			application.startService(dapWeatherLocationsService);
		}catch(Exception e){
			e.printStackTrace();
		}

		DapWeatherBroadcastReceiver mReceiver = new DapWeatherBroadcastReceiver ();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction("com.calsalin.weather.broadcast");
		// Registered on the Application, so the receiver is tied to the application context rather
		// than an activity.
		application.registerReceiver(mReceiver, filter);

		// Without a network no download is attempted here.
		if (com.calsalin.weather.base.WeatherUtils.isNetworkAvailable(application)) {
			WeatherDataManager.getInstance(application).downloadWeatherArchive();
		}
	}

}
