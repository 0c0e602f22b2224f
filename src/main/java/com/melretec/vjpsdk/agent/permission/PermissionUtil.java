/*
 * Asks for runtime permissions as a two-step chain. requestPermissions builds a phone-state
 * handler whose parent is a storage handler and starts the first one. The activity must forward
 * its onRequestPermissionsResult here so the chain can continue. The activity and the chain stay
 * in the shared instance between these two calls.
 */
package com.melretec.vjpsdk.agent.permission;

import android.Manifest;
import android.app.Activity;

import com.melretec.vjpsdk.agent.permission.abs.IExitListener;
import com.melretec.vjpsdk.agent.permission.abs.SinglePermissionHandler;
import com.melretec.vjpsdk.agent.util.ResourceLib;

/**
 * The SDK's runtime permissions, asked one after the other: phone state, then storage.
 */
public class PermissionUtil {
    private static final PermissionUtil instance = new PermissionUtil();
    private Activity activity;
    private SinglePermissionHandler chain;
    private IExitListener exitListener;

    public static PermissionUtil getInstance() {
        return instance;
    }

    public void requestPermissions(Activity activity) {
        this.activity = activity;
        SinglePermissionHandler storage = new SinglePermissionHandler(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                ResourceLib.getStringFromResource("fyjp_permission_storage"), 2, 2002);
        chain = new SinglePermissionHandler(Manifest.permission.READ_PHONE_STATE,
                ResourceLib.getStringFromResource("fyjp_permission_phone"), 1, 2001);
        chain.setParent(storage);
        chain.requestPermission(activity);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results that arrive before requestPermissions, while chain is still null, are dropped.
        if (chain != null) {
            chain.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    /**
     * exitListener is only stored and returned in this class.
     */
    public IExitListener getExitListener() {
        return exitListener;
    }

    public void setExitListener(IExitListener exitListener) {
        this.exitListener = exitListener;
    }
}
