/*
 * Sends a permission request down one of two paths by API level. On 6.0 and up it goes to
 * PermissionRequester. Below that, the result is built from the install-time grants. It is
 * delivered through PermissionResultCallback, and only if the activity implements it; otherwise
 * nothing is reported.
 */
package app.permission.compat;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.permission.check.PermissionBase;

/**
 * 权限请求兼容：6.0及以上走系统请求，6.0以下直接按安装时的授权结果回调
 */
public class PermissionCompat extends PermissionBase {

    /**
     * Has the same signature as Activity.onRequestPermissionsResult, so one handler can serve both
     * paths.
     */
    public interface PermissionResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * 在6.0之前，为了保持响应流程，根据PackageManager的授权情况准备grantResults并回调
     */
    public static void requestPermissions(final Activity activity,final String[] permissions,final int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionRequester.requestPermissions(activity, permissions, requestCode);
        } else{
            if (activity instanceof PermissionResultCallback) {
                // Posting to the main looper delivers the result later on the UI thread, as the
                // system flow does, and not during this call.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        int[] grantResults = new int[permissions.length];
                        PackageManager packageManager = activity.getPackageManager();
                        String packageName = activity.getPackageName();

                        final int permissionCount = permissions.length;
                        for (int i = 0; i < permissionCount; i++) {
                            // Each entry is PERMISSION_GRANTED or PERMISSION_DENIED, in the same
                            // order as permissions. An empty array gives empty results.
                            grantResults[i] = packageManager.checkPermission(permissions[i], packageName);
                        }
                        ((PermissionResultCallback) activity).onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                });
            }
        }

    }


}
