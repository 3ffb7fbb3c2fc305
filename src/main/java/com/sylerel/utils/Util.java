package com.sylerel.utils;

import app.permission.check.PermissionChecker;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 工具类
 */
public class Util {
    /*
    获取targetSDKVersion
     */
    public static int getTargetSDKVersion(Context context){
        // -1 is returned when the package info lookup fails.
        int targetVersion = -1;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            targetVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return targetVersion;
    }

    public static boolean selfPermissionGranted(String permission, Context context) {
        // For Android < Android M, self permissions are always granted.
        boolean result = true;

        // Below API 23 the result stays true. From API 23 on, apps targeting 23 or higher use
        // checkSelfPermission. A lower target, including the -1 lookup failure, goes to
        // PermissionChecker.
        if (Build.VERSION.SDK_INT >= 23) {
            if (getTargetSDKVersion(context) >= 23) {
                result = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            } else {
                result = PermissionChecker.checkSelf(context, permission) == PackageManager.PERMISSION_GRANTED;
            }
        }

        return result;
    }
}
