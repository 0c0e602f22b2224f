package com.melretec.vjpsdk.agent.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;

import com.melretec.vjpsdk.agent.util.ResourceLib;

/**
 * The server's notice (HTML content) with a close button; shown only when the notice is enabled.
 */
public class NoticeDialog extends AlertDialog {
    public String title;
    public String content;
    public boolean enabled;

    public NoticeDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void show() {
        if (!enabled) {
            return;
        }
        setTitle(title);
        setMessage(Html.fromHtml(content));
        setButton(BUTTON_POSITIVE, ResourceLib.getStringFromResource("fyjp_close"), (DialogInterface.OnClickListener) null);
        super.show();
    }
}
