/*
 * Wraps the private "fyjp_sdk" SharedPreferences, fetched again on each call through the
 * application context. Writes use apply, which saves in the background.
 */
package com.melretec.vjpsdk.agent.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melretec.vjpsdk.agent.ui.JPApplication;

/**
 * The SDK's saved values.
 */
public class PreferenceUtil {
    private static final String LANGUAGE = "language";

    private static SharedPreferences preferences() {
        return JPApplication.sContext.getSharedPreferences("fyjp_sdk", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        // Missing keys read as "", which DeviceInfo uses to detect that no id has been saved.
        return preferences().getString(key, "");
    }

    public static void saveLanguage(int langcode) {
        preferences().edit().putInt(LANGUAGE, langcode).apply();
    }

    public static int getLanguage() {
        // 0 when unset, which selects the first entry of LanguageUtil's list.
        return preferences().getInt(LANGUAGE, 0);
    }
}
