package com.melretec.vjpsdk.agent.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.melretec.vjpsdk.agent.util.ResourceLib;

/**
 * Tells the player that Google Play services can't be used, with their status code.
 */
public class ErrorDialog extends AlertDialog {

    private ErrorDialog(Activity activity) {
        super(activity);
    }

    /**
     * type 100: found on init, 200: found on a purchase.
     */
    public static ErrorDialog create(Activity activity, int type, int status) {
        ErrorDialog dialog = new ErrorDialog(activity);
        String message = ResourceLib.getStringFromResource(type == 100 ? "fyjp_google_service_error" : "fyjp_google_init_failed");
        dialog.setMessage(message + " (" + status + ")");
        dialog.setButton(BUTTON_POSITIVE, ResourceLib.getStringFromResource("fyjp_close"), (DialogInterface.OnClickListener) null);
        return dialog;
    }
}
