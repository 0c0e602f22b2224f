package com.melretec.vjpsdk.agent.ui;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps its context for the SDK's helpers, which run without an activity.
 */
public class JPApplication extends Application {
    public static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }
}
