package com.google.android.gms.common;

/**
 * Stand-in for Play services' connection result codes that the SDK compares against.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int NETWORK_ERROR = 7;
    public static final int INTERNAL_ERROR = 8;
}
