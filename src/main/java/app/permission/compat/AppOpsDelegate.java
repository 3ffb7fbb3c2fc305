/*
 * Picks one implementation when the class loads and exposes both of its calls as static methods.
 * The pre-6.0 implementation reports no app operations. The 6.0+ subclass forwards both calls to
 * AppOpsHelper.
 */
package app.permission.compat;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;

/**
 * 按系统版本选择AppOpsManager的实现，6.0以下返回默认值
 */
public class AppOpsDelegate {
    private static final LegacyAppOpsImpl impl;
    static {
        // ModernAppOpsImpl extends LegacyAppOpsImpl, so one field type holds either one.
        // AppOpsHelper is only reached when SDK_INT is at least M.
        impl = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M?new ModernAppOpsImpl():new LegacyAppOpsImpl();
    }
    public static int noteOp(Context context, String op, String packageName) {
        return impl.noteOp(context, op, packageName);
    }
    public static String permissionToOp(String permission){
        return impl.permissionToOp(permission);
    }

    private static class LegacyAppOpsImpl {
        /**
         * PermissionChecker never gets here, because this implementation's permissionToOp returns
         * null and checkOp returns first.
         */
        public int noteOp(Context context, String op, String packageName) {
            // 6.0以下返回MODE_IGNORED
            return AppOpsManager.MODE_IGNORED;
        }
        public String permissionToOp(String permission){
            return null;
        }
    }
    private static class ModernAppOpsImpl extends LegacyAppOpsImpl {
        @Override
        public int noteOp(Context context, String op, String packageName) {
            return AppOpsHelper.noteProxyOp(context, op, packageName);
        }
        @Override
        public String permissionToOp(String permission){
            return AppOpsHelper.permissionToOp(permission);
        }
    }
}
