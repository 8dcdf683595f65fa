/*
 * Holds mutable global endpoint and mode flags, switched by setEnvironment between production and
 * a shared dev/test setting.
 */
package com.calsalin.weather.base;

public final class ApiConfig {

    public static String BASE_URL = "https://api.accuweather.com/";
    public static boolean IS_DEBUG = false;
    public static boolean IS_PROD = true;


    /**
     * Other values, including null, leave all three fields unchanged.
     */
    public static void setEnvironment(String env) {
        if ("prod".equals(env)) {
            BASE_URL = "https://api.accuweather.com/";
            IS_DEBUG = false;
            IS_PROD = true;
        } else if ("dev".equals(env) || "test".equals(env)) {
            BASE_URL = "https://apidev.accuweather.com/";
            IS_DEBUG = true;
            IS_PROD = false;
        }
    }

}
