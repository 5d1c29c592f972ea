/*
 * Saves the application context in a static field when the process starts, so static helpers can
 * start activities; getContext returns null until onCreate has run.
 */
package com.quavorio.newkiosk;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that has no context of its own, such as
 * ServerErrorHandler.redirectToLogin().
 */
public class KioskApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
