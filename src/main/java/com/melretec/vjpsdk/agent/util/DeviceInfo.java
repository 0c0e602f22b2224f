/*
 * Collects device facts for requests from Build, display metrics and system services through
 * JPApplication.sContext, so it needs the application created. getDeviceId makes a random UUID
 * once and stores it under device_id, so it stays the same until app data is cleared. getPuid and
 * getSystemVersion are aliases.
 */
package com.melretec.vjpsdk.agent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.melretec.vjpsdk.agent.ui.JPApplication;

import java.util.UUID;

/**
 * Facts about the device that requests carry. The device id (puid) is made once per install and
 * saved.
 */
public class DeviceInfo {

    public static String getDeviceId() {
        String id = PreferenceUtil.getString("device_id");
        // PreferenceUtil gives "" for a missing key, so empty means no id has been saved yet.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            PreferenceUtil.putString("device_id", id);
        }
        return id;
    }

    public static String getPuid() {
        return getDeviceId();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemVersion() {
        return getOsVersion();
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getScreenResolution() {
        DisplayMetrics metrics = JPApplication.sContext.getResources().getDisplayMetrics();
        // Width comes first; a 1080-wide, 1920-tall screen gives "1080x1920".
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static String getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) JPApplication.sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network this gives "none" instead of null.
        return info == null ? "none" : info.getTypeName();
    }

    public static String getIsp() {
        TelephonyManager manager = (TelephonyManager) JPApplication.sContext.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getNetworkOperatorName();
    }
}
