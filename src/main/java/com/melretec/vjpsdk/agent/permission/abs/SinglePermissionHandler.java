/*
 * One step in a chain of permission requests. If its permission is missing, it asks the system;
 * otherwise it moves straight on to its parent step. Results are first forwarded up the parent
 * chain, then handled here only when the request code matches. A grant continues with the parent,
 * and a denial opens the settings dialog, whose retry repeats this request.
 */
package com.melretec.vjpsdk.agent.permission.abs;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class SinglePermissionHandler extends BasePermission {

    public SinglePermissionHandler(String permissionName, String message, int permissionCode, int requestCode) {
        super(permissionName, message, permissionCode, requestCode);
    }

    @Override
    public final void requestPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, this.permissionName)
                != PackageManager.PERMISSION_GRANTED) {
            // Only the first step lacking its permission asks, and it stamps itself as the last
            // asker and clears any earlier settings state.
            ActivityCompat.requestPermissions(activity, new String[]{this.permissionName}, this.requestCode);
            lastPermissionCode = this.permissionCode;
            this.settingsState = 0;
        } else {
            if (this.parent != null) {
                this.parent.requestPermission(activity);
            }
        }
    }


    @Override
    public final void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding before the code check lets every step in the chain see the same result; each
        // ignores codes not its own.
        if (this.parent != null) {
            this.parent.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
        if (requestCode == this.requestCode) {
            boolean isGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

            if (isGranted) {
                if (!this.isRoot()) {
                    this.parent.requestPermission(activity);
                }
            } else {
                // An empty grantResults, as delivered when the request is interrupted, shows no
                // dialog.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    this.showSettingsDialog(activity,
                            this.message,
                            new PermissionCallback() {
                                @Override
                                public void onRetry() {
                                    requestPermission(activity);
                                }
                            });
                }
            }
        }
    }
}
