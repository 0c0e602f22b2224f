/*
 * Creates a non-cancelable progress dialog. It shows or dismisses a dialog only when that changes
 * its state, so repeated or null calls do nothing.
 */
package com.melretec.vjpsdk.agent.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading dialog shown while a request runs.
 */
public class DialogUtil {

    public static Dialog createLoadingDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // The back key can't close it, so callers must dismiss it themselves.
        dialog.setCancelable(false);
        return dialog;
    }

    public static void showDialog(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
