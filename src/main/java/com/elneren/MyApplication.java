package com.elneren;

import android.app.Application;
import android.appwidget.AppWidgetManager;

import com.elneren.launcher.WidgetHost;

/**
 * Holds the widget manager and the widget host that WidgetPage uses. The host creates every
 * widget view as a WidgetView.
 */
public class MyApplication extends Application {

    private static final int APPWIDGET_HOST_ID = 1024;
    public static AppWidgetManager mAppWidgetManager;
    public static WidgetHost mAppWidgetHost;

    @Override
    public void onCreate() {
        super.onCreate();
        mAppWidgetManager = AppWidgetManager.getInstance(this);
        mAppWidgetHost = new WidgetHost(this, APPWIDGET_HOST_ID);
        mAppWidgetHost.startListening();
    }
}
