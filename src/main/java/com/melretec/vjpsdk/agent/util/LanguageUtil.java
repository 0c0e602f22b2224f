package com.melretec.vjpsdk.agent.util;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.melretec.vjpsdk.agent.ui.JPApplication;

import java.util.Locale;

/**
 * The SDK's language: the saved language code indexes LANGUAGES (Japanese unless one was saved).
 */
public class LanguageUtil {
    private static final String[] LANGUAGES = {"ja", "en", "zh"};

    public static String getLanguage() {
        int code = PreferenceUtil.getLanguage();
        return code >= 0 && code < LANGUAGES.length ? LANGUAGES[code] : LANGUAGES[0];
    }

    /**
     * Applies the saved language to the app's resources.
     */
    public static void applyLanguage() {
        Resources resources = JPApplication.sContext.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(new Locale(getLanguage()));
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
