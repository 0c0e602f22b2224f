package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Play services' availability check: the device this app runs on (Robolectric) has
 * no Play services, so this plain stand-in reports them present and lets the SDK's code run.
 */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
