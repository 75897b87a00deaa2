/*
 * Stand-in for Crashlytics, which no package registry here serves: only the members that
 * ScreenLink calls. It logs what it is handed to the Android log (tag "Crashlytics"); nothing is
 * sent anywhere.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "exception: " + throwable, throwable);
    }

    public static void log(String message) {
        Log.i(TAG, "log: " + message);
    }

    public static void setString(String key, String value) {
        Log.i(TAG, "key " + key + " = " + value);
    }
}
