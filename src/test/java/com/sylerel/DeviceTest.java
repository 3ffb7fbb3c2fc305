/*
 * Checks Device's bridge calls while a GoogleActivity is running. They cover the device info JSON,
 * the app's id and version values, the MD5 of the signing certificate, clipboard copy, status bar
 * colour and the exit dialog. Each test starts a fresh activity before calling in.
 */
package com.sylerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.Signature;
import android.graphics.Color;
import android.os.Looper;

import com.google.GoogleActivity;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private GoogleActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(GoogleActivity.class).setup().get();
    }

    @Test
    public void deviceInfoKeepsItsUuid() throws Exception {
        // deviceId must be a canonical UUID string. A second call must return the same value, so
        // the id is kept rather than made anew per call.
        JSONObject info = new JSONObject(Device.jsb_deviceInfo());
        assertEquals("android", info.getString("platform"));
        assertEquals(android.os.Build.MODEL, info.getString("model"));
        assertEquals(android.os.Build.VERSION.RELEASE, info.getString("sysVersion"));
        String deviceId = info.getString("deviceId");
        assertEquals(deviceId, UUID.fromString(deviceId).toString());
        assertEquals(deviceId, new JSONObject(Device.jsb_deviceInfo()).getString("deviceId"));
    }

    @Test
    public void appIdentity() {
        // These are the build's own id and version values; the test has to change whenever the
        // build configuration does.
        assertEquals("org.cocos2dx.js_zcl_liuyao", Device.jsb_applicationId());
        assertEquals(56, Device.jsb_getPackageVersionCode());
        assertEquals("16", Device.jsb_getPackageVersionName());
        assertEquals(5, Device.jsb_distributePlatform());
    }

    @Test
    public void signMd5IsTheMd5OfTheFirstCertificate() throws Exception {
        // Signature just holds the bytes. The second certificate checks that only the first one is
        // hashed.
        byte[] cert = {0x30, (byte) 0x82, 0x01, 0x0a, 0x02, 0x01, 0x00};
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[] {new Signature(cert), new Signature(new byte[] {1})};
        // %032x pads with leading zeros to 32 lowercase hex digits, so a digest starting with byte
        // 0x0f gives "0f..." rather than "f...".
        String expected = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(cert)));

        assertEquals(expected, Device.jsb_getSignMd5Str());
    }

    @Test
    public void copyTextAndStatusBarColour() {
        Device.jsb_copyTxt("六爻 text");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("六爻 text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The colour comes from a #RRGGBB string: #336699 splits into red 0x33, green 0x66 and
        // blue 0x99.
        Device.jsb_setStatusBarColor("#336699");
        assertEquals(Color.rgb(0x33, 0x66, 0x99), activity.getWindow().getStatusBarColor());
    }

    @Test
    public void exitDialogCancelKeepsTheAppAndOkClosesIt() {
        // Cancel must leave the activity running; OK must then finish it.
        showExitDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        showExitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    private static AlertDialog showExitDialog() {
        // The previous dialog is remembered so the wait below stops only at a new one, not at one
        // left over from the first call.
        AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        Device.jsb_showExitDialog();
        long deadline = System.currentTimeMillis() + 5000;
        // The dialog is built through runOnUiThread, so the loop idles the main looper until a new
        // dialog is showing, giving up after five seconds.
        while ((ShadowAlertDialog.getLatestDialog() == before || !ShadowAlertDialog.getLatestDialog().isShowing())
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Fails the test when no new dialog appeared before the deadline.
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
