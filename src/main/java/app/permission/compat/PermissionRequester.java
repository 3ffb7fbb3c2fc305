/*
 * Starts the platform permission request on 6.0 and up. If the activity implements
 * RequestResultCallback, it first receives the request code, before the system request begins.
 */
package app.permission.compat;

import android.app.Activity;

/**
 * 6.0及以上直接调用Activity的requestPermissions
 */
class PermissionRequester {

    /**
     * 在发起权限请求前接收请求码的回调
     */
    public interface RequestResultCallback {
        void onRequestResult(int code);
    }
    public static void requestPermissions(Activity activity,final String[] permissions,final int requestCode){
        if (activity instanceof PermissionRequester.RequestResultCallback) {
            ((PermissionRequester.RequestResultCallback) activity).onRequestResult(requestCode);
        }
        activity.requestPermissions(permissions, requestCode);
    }

}
