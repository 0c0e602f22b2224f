/*
 * Reads the app's manifest meta-data bundle and version name through PackageManager. Lookup
 * failures become null internally and 0 or "" at the public methods.
 */
package com.melretec.vjpsdk.agent.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.melretec.vjpsdk.agent.ui.JPApplication;

/**
 * Reads the app's manifest meta-data and version.
 */
public class AppInfo {

    /**
     * Bundle.getInt gives 0 for a missing key or a value of another type, as well as when there is
     * no bundle.
     */
    public static int getMetaInt(Context context, String key) {
        Bundle metaData = metaData(context);
        return metaData == null ? 0 : metaData.getInt(key);
    }

    public static String getMetaString(Context context, String key) {
        return getMetaData(context, key);
    }

    /**
     * The value as text, "" when it is not set.
     */
    public static String getMetaData(Context context, String key) {
        // Uses get and String.valueOf, so meta-data written as a number still comes back as text.
        Bundle metaData = metaData(context);
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public static String getVersionName() {
        Context context = JPApplication.sContext;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static Bundle metaData(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
