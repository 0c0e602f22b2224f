package com.melretec.vjpsdk.agent.model;

import android.graphics.Bitmap;

/**
 * A push notification to show; image is null when the message has no picture.
 */
public class NotificationData {
    public int id;
    public String title;
    public String body;
    public Bitmap image;
}
