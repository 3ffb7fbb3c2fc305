package app.permission.compat;

import android.app.AppOpsManager;
import android.content.Context;

//仅在6.0及以上调用的AppOpsManager方法
public class AppOpsHelper {
    public static int noteProxyOp2(Context context, String op, String packageName) {
        int mode;
        AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
        mode = appOpsManager.noteProxyOp(op, packageName);
        return mode;
    }

    public static String permissionToOp(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }
}
