/*
 * Builds a user-agent string from the package, version and device, and reads the device's Android
 * ID setting.
 */
package com.garlavo.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

public class DeviceUtils {

    /**
     * "package/version (Android release; model)".
     */
    public static String getUserAgent(Context context) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        // For version 2.1 on Android 9 this gives "pkg/2.1 (Android 9; model)"; a failed package
        // lookup leaves "pkg/ (Android 9; model)".
        return context.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
