package com.linecorp.linesdk.api;

import android.util.Log;

/**
 * Stand-in for the Line SDK's API client of a channel: no Line server can be reached, so logout
 * only writes to the log under the tag "Line".
 */
public class LineApiClient {
    private final String channelId;

    public LineApiClient(String channelId) {
        this.channelId = channelId;
    }

    public void logout() {
        Log.i("Line", "logout channel " + channelId + " on " + Thread.currentThread().getName());
    }
}
