/*
 * Builds the path of the app's main expansion file. The name is made of "main" or "patch", the
 * package's version code and the package name, and the file sits in the context's OBB folder.
 */
package com.myr.zip;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * The game's expansion (OBB) files: main.<versionCode>.<package>.obb in the app's OBB folder.
 */
public class ObbZip {
    private final Context context;

    public ObbZip(Context context) {
        this.context = context;
    }

    public String getMainObbFile() {
        return new File(context.getObbDir(), getExpansionAPKFileName(context, true)).getPath();
    }

    public static String getExpansionAPKFileName(Context context, boolean main) {
        int versionCode;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package falls back to version code 0, giving a name such as
            // main.0.<package>.obb.
            versionCode = 0;
        }
        return (main ? "main." : "patch.") + versionCode + "." + context.getPackageName() + ".obb";
    }
}
