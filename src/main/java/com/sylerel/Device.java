/*
 * Static helpers that the script side calls through the jsb_ methods to read device and package
 * facts and to act on the device. The device id comes from a UUID kept in private preferences. The
 * signing fingerprint is the MD5 hex of the first signing certificate. The storage permission
 * request is sent only when a permission is missing. Many methods reach the app through the static
 * AppActivity.instance, so that instance must be set before they are called.
 */
package com.sylerel;

import app.permission.check.PermissionChecker;
import app.permission.compat.PermissionCompat;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.Constant;
import com.mob.MobShareSDK;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.UUID;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;

public class Device {
    /**
     * Request code sent with the storage request in verifyStoragePermissions.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Used both as the preferences file name and as the key inside that file.
     */
    private static final String key_uuid = "key_device_uuid";

    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static String deviceId() {
        // The id is replaced by the stored or new UUID when it is empty or holds only zeros; if
        // getUUID throws, this default is returned.
        String id = "0000000000000"; // 默认id
        try {
            if (TextUtils.isEmpty(id) || isInvalidDeviceId(id)) { // 如果为空或者不行
                id = getUUID(); // 新创uuid
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 编码MD5
     */
    public static String encryptionMD5(byte[] byteStr) {
        MessageDigest messageDigest = null;
        StringBuffer md5StrBuff = new StringBuffer();
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(byteStr);
            byte[] byteArray = messageDigest.digest();
            // Each digest byte is masked to 0..255 and written as two lowercase hex digits, with a
            // leading zero for one-digit values, e.g. 0x0A becomes "0a". A 16-byte digest gives 32
            // characters. If MD5 is unavailable, the result is an empty string.
            for (int i = 0; i < byteArray.length; i++) {
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
                else
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return md5StrBuff.toString();
    }

    /**
     * 获取签名Md5值
     */
    public static String getSignMd5Str() {

        try {
            // Only the first signature is hashed; a missing package gives an empty string.
            PackageInfo packageInfo = AppActivity.instance.getPackageManager().getPackageInfo(AppActivity.instance.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            byte[] cert = packageInfo.signatures[0].toByteArray();
            return encryptionMD5(cert);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String getUUID() {
        // Once stored, the same UUID is returned on every call. commit writes it synchronously
        // before returning, so later calls and restarts read it back. A new one is made only when
        // the stored value is missing or empty.
        SharedPreferences sp = AppActivity.instance.getSharedPreferences(key_uuid, Context.MODE_PRIVATE); // 打开偏好
        String deviceUuid = null;
        if (sp != null) {
            deviceUuid = sp.getString(key_uuid, ""); // 尝试取得uuid
        }
        if (TextUtils.isEmpty(deviceUuid)) { // 如果为空
            deviceUuid = UUID.randomUUID().toString(); // 创建uuid
            sp.edit().putString(key_uuid, deviceUuid).commit(); // 存入sp
        }
        return deviceUuid;
    }

    public static boolean hasPermissions(Context context, String[] permissions) { // 判断是否有相关权限
        // A null context, a null array or an empty array all count as granted; otherwise the loop
        // stops at the first permission that is not granted.
        if (context == null || permissions == null) { // 什么都没有
            return true;
        }
        for (String permission : permissions) {
            if (PermissionChecker.checkSelf(context, permission) != PackageManager.PERMISSION_GRANTED) { // 没有相关权限
                return false;
            }
        }
        return true;
    }

    /**
     * An empty string counts as invalid, since zero zeros equal its length of zero; "000" is
     * invalid and "0a0" is not.
     */
    private static boolean isInvalidDeviceId(String id) { // 计算是否都是0
        int zeroCount = 0; // 计数0
        for (int i = 0; i < id.length(); i++) {
            if (id.substring(i, i + 1).equals("0")) { // 遇见0加一
                zeroCount++;
            }
        }
        return zeroCount == id.length(); // 如果全是0
    }

    /**
     * 判断是否安装微信
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager(); // 获取packagemanager
        // Scans each installed package for an exact name match and returns at the first hit.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0); // 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String jsb_applicationId() {
        return AppActivity.instance.getPackageName();
    }

    public static void jsb_applyPermissions() {
        verifyStoragePermissions(AppActivity.instance);
    }

    public static void jsb_copyTxt(String txt) {
        ClipboardManager clipboard = (ClipboardManager) AppActivity.instance.getSystemService(Context.CLIPBOARD_SERVICE);
        // The plain-text clip replaces the current clipboard content; "Label" is only the clip's
        // description.
        ClipData clip = ClipData.newPlainText("Label", txt);
        clipboard.setPrimaryClip(clip);
    }

    public static String jsb_deviceInfo() {
        try {
            // Builds a JSON string with deviceId, platform, model and sysVersion; any exception
            // makes the method return null, so the script side receives null.
            JSONObject json = new JSONObject();
            json.put("deviceId", deviceId());
            json.put("platform", "android");
            json.put("model", phoneModel());
            json.put("sysVersion", phoneVersion());
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int jsb_distributePlatform() {
        return Constant.getDistributePlatform();
    }

    public static int jsb_getPackageVersionCode() {
        PackageManager pm = AppActivity.instance.getPackageManager(); // 包管理器
        try {
            // Returns the integer versionCode, or -1 if the app's own package cannot be found.
            return pm.getPackageInfo(AppActivity.instance.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static String jsb_getPackageVersionName() {
        PackageManager pm = AppActivity.instance.getPackageManager(); // 包管理器
        try {
            return pm.getPackageInfo(AppActivity.instance.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String jsb_getSignMd5Str() {
        return Device.getSignMd5Str();
    }

    public static void jsb_openWXApp() {
        if (Device.isWeixinAvilible(AppActivity.instance.getBaseContext())) { // 判断是否安装微信
            Intent intent = new Intent();
            // Starts the package's launcher activity by explicit component in a new task; the
            // check above keeps startActivity from running when the package is absent.
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            AppActivity.instance.startActivity(intent);
        } else {
            // A Toast needs a Looper on the calling thread, so a new thread prepares one and runs
            // it; Looper.loop does not return until that looper is quit.
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    Toast.makeText(AppActivity.instance, "请安装微信", Toast.LENGTH_SHORT).show();
                    Looper.loop();
                }
            }.start();
        }
    }

    public static void jsb_setStatusBarColor(String color) {
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on an unknown string, and nothing here catches it.
        AppActivity.instance.getWindow().setStatusBarColor(Color.parseColor(color));
    }

    public static void jsb_showExitDialog() { // 显示推出对话框
        // Uses the same Looper setup as the toast path; showExitDialog shows the dialog on the UI
        // thread, so this thread's loop is quit at once and the thread ends.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                AppActivity.instance.showExitDialog();
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }.start();
    }

    public static void jsb_thirdPartySDKInit() {
        MobShareSDK.getInstance().init(AppActivity.instance);
    }

    public static String phoneModel() {
        return android.os.Build.MODEL;
    }

    public static String phoneVersion() {
        return Build.VERSION.RELEASE;
    }

    public static void verifyStoragePermissions(Activity activity) {
        // Asks for both storage permissions together under REQUEST_EXTERNAL_STORAGE, and only when
        // at least one of them is not yet granted.
        if (!hasPermissions(activity, PERMISSIONS_STORAGE)) { // 如果没有权限
            PermissionCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE); // 授权
        }
    }
}
