/*
 * Wraps AppOpsManager calls from API 23. noteProxyOp notes an operation for the given package and
 * returns its mode. permissionToOp maps a permission to its op name, or to null when it has none.
 */
package app.permission.compat;

import android.app.AppOpsManager;
import android.content.Context;

//仅在6.0及以上调用的AppOpsManager方法
public class AppOpsHelper {
    public static int noteProxyOp(Context context, String op, String packageName) {
        AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
        return appOpsManager.noteProxyOp(op, packageName);
    }

    public static String permissionToOp(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }
}
