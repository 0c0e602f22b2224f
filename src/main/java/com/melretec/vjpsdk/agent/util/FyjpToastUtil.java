/*
 * Shows short toasts through the application context, so no activity is needed.
 */
package com.melretec.vjpsdk.agent.util;

import android.widget.Toast;

import com.melretec.vjpsdk.agent.ui.JPApplication;

/**
 * Shows the SDK's messages as toasts.
 */
public class FyjpToastUtil {

    public static void showCustomToast(String msg) {
        Toast.makeText(JPApplication.sContext, msg, Toast.LENGTH_SHORT).show();
    }
}
