/*
 * Reports whether a permission is really held by checking both the runtime permission and its
 * matching app operation from AppOpsDelegate. checkSelf passes the current pid, uid and package
 * name into checkOp. checkOp returns PERMISSION_DENIED when the runtime check fails or the uid has
 * no package. It returns -2 when the app operation is not allowed, and PERMISSION_GRANTED
 * otherwise.
 */
package app.permission.check;

import app.permission.compat.AppOpsDelegate;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 权限校验，同时检查运行时权限与对应的AppOp
 */
public final class PermissionChecker {
    public static int checkSelf(Context context, String permission) {
        return checkOp(context, permission, android.os.Process.myPid(), android.os.Process.myUid(), context.getPackageName());
    }

    public static int checkOp(Context context, String permission,
                               int pid, int uid, String packageName) {
        if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {    // 未授予权限
            return PackageManager.PERMISSION_DENIED;
        }

        // 没有对应的AppOp时直接视为已授予
        String op = AppOpsDelegate.permissionToOp(permission);
        // Before 6.0 the legacy implementation always gives a null op, so only the runtime check
        // decides the result there.
        if (op == null) {
            return PackageManager.PERMISSION_GRANTED;
        }

        // 未给包名时取uid对应的第一个包名
        if (packageName == null) {
            String [] packageNames = context.getPackageManager().getPackagesForUid(uid);
            if (packageNames == null || packageNames.length <= 0) {
                return PackageManager.PERMISSION_DENIED;
            }
            // For a uid shared by several packages, only the first listed package is used when
            // noting the op.
            packageName = packageNames[0];
        }
        if (AppOpsDelegate.noteOp(context, op, packageName)
                != AppOpsManager.MODE_ALLOWED) {
            // 被AppOp拒绝
            return -2;
        }

        return PackageManager.PERMISSION_GRANTED;
    }
}
