/*
 * Chainable runtime-permission steps. Each step holds one permission name, a denial message, a
 * permission code, a request code and an optional parent step to hand off to. Subclasses implement
 * requestPermission and onRequestPermissionsResult. When a request is denied, showSettingsDialog
 * offers two choices: a retry (when the system would still show its prompt) or a jump to the app's
 * settings page. It also offers an exit button that closes the game. The static lastPermissionCode
 * and the per-instance settingsState record which step last asked and whether the user was sent to
 * settings.
 */
package com.melretec.vjpsdk.agent.permission.abs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.melretec.vjpsdk.agent.permission.PermissionUtil;
import com.melretec.vjpsdk.agent.util.ResourceLib;

public abstract class BasePermission {
    /**
     * Shared by every instance; a subclass overwrites it with the permissionCode of whichever step
     * most recently issued a system request.
     */
    public static int lastPermissionCode;
    /**
     * Compared with the code delivered to the result callback, so each step in one chain needs its
     * own value to pick out its own result.
     */
    protected final int requestCode;
    protected final int permissionCode;
    protected final String message;
    protected String permissionName;
    /**
     * Next step in the chain; null marks the root, whose grant ends the chain with no further
     * request.
     */
    protected BasePermission parent;
    /**
     * 0 after a fresh system request, 1000 once the dialog has sent the user to the app settings
     * page.
     */
    public int settingsState = 0;
    private AlertDialog settingsDialog;
    /**
     * Created once and reused across calls, while a new dialog is built from it on every call.
     */
    private AlertDialog.Builder settingsDialogBuilder;


    protected BasePermission(String permissionName, String message, int permissionCode, int requestCode) {
        this.permissionName = permissionName;
        this.message = message;
        this.permissionCode = permissionCode;
        this.requestCode = requestCode;
    }

    public final void setParent(BasePermission parent) {
        this.parent = parent;
    }

    public final BasePermission getParent() {
        return this.parent;
    }

    protected final boolean isRoot() {
        return this.parent == null;
    }

    /**
     * request permissions
     *
     * @param activity
     */
    public abstract void requestPermission(Activity activity);

    /**
     * Permission Request Callback
     *
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    protected abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * Authorization failure dialog
     *
     * @param activity Activity
     * @param message  Permission Description Information
     * @param callback rePermission Callback Method
     */
    final void showSettingsDialog(final Activity activity, final String message, final PermissionCallback callback) {
        // Message, title and both buttons are set again on every call, so the listeners always
        // capture the latest activity and callback.
        if (settingsDialogBuilder == null && activity != null) {
            settingsDialogBuilder = new AlertDialog.Builder(activity);
        }

        settingsDialogBuilder.setMessage(message);
        settingsDialogBuilder.setTitle(ResourceLib.getStringFromResource("fyjp_setting_again"));

        // False after the user denied with "don't ask again", in which case the system prompt will
        // not appear and only the settings page can grant the permission.
        final boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, this.permissionName);

        //Set Authorization Button
        settingsDialogBuilder.setPositiveButton(ResourceLib.getStringFromResource(shouldShowRequestPermissionRationale ? "fyjp_setting_again" :"fyjp_go_accredit"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry hands control back to the subclass through the callback; otherwise
                        // the app's own details page in system settings is opened.
                        if (shouldShowRequestPermissionRationale) {
                            if (callback != null) {
                                callback.onRetry();
                            }
                        } else {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", activity.getApplicationContext().getPackageName(), null);
                            intent.setData(uri);
                            // Marks that the user left for settings; the outcome comes back to the
                            // activity's result handler with request code 10001.
                            settingsState = 1000;

                            if (null != activity) {
                                activity.startActivityForResult(intent, 10001);
                            }
                        }
                    }
                });

        //Set exit button
        settingsDialogBuilder.setNegativeButton(ResourceLib.getStringFromResource("fyjp_exit_game"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // An exit listener registered with PermissionUtil takes precedence;
                        // without one the activity is finished and the process is killed.
                        IExitListener exitListener = PermissionUtil.getInstance().getExitListener();
                        if (exitListener != null) {
                            exitListener.exit();
                        } else {
                            activity.finish();
                            Process.killProcess(Process.myPid());
                            System.exit(0);
                        }
                    }
                });

        settingsDialog = settingsDialogBuilder.create();
        // Not cancelable, so back or an outside tap cannot dismiss it; the user must pick one of
        // the two buttons.
        settingsDialog.setCancelable(false);
        if (settingsDialog != null && !settingsDialog.isShowing()) {
            settingsDialog.show();
        }
    }

    /**
     * Passed to showSettingsDialog and invoked only by its retry button.
     */
    public interface PermissionCallback {
        void onRetry();
    }
}
