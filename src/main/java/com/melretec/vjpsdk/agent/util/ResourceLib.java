/*
 * Resolves string resources by name at run time: the name is looked up as a "string" identifier in
 * the application context's package, then the text for that id is read.
 */
package com.melretec.vjpsdk.agent.util;

import android.content.Context;

import com.melretec.vjpsdk.agent.ui.JPApplication;

/**
 * Looks the SDK's strings up by name.
 */
public class ResourceLib {

    public static int getStringId(String name) {
        Context context = JPApplication.sContext;
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static String getStringFromResource(String name) {
        return JPApplication.sContext.getString(getStringId(name));
    }
}
