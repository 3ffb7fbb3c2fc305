/*
 * Checks storage permission handling against Robolectric's shadow permission state. When either
 * permission is missing, Device.jsb_applyPermissions asks for read and write together under
 * request code 1. When both are granted it asks for nothing. PermissionChecker.checkSelf and
 * Util.selfPermissionGranted agree on granted and denied. A permission that is granted but whose
 * app op is set to ignored makes checkSelf return -2, which differs from both.
 */
package app.permission.check;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Process;

import com.google.GoogleActivity;
import com.sylerel.Device;
import com.sylerel.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionCheckerTest {
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Taken fresh for each test, so grants made in one test do not carry into the next.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void applyPermissionsRequestsBothStoragePermissionsWhenOneIsMissing() {
        // Only READ is granted, yet the request lists both, so a partial grant asks for the full
        // pair again.
        shadowOf(app).grantPermissions(READ);
        // The permission request is recorded against this activity, built after the grant is in
        // place.
        GoogleActivity activity = Robolectric.buildActivity(GoogleActivity.class).setup().get();

        Device.jsb_applyPermissions();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[] {READ, WRITE}, request.requestedPermissions);
    }

    @Test
    public void applyPermissionsRequestsNothingWhenBothAreGranted() {
        shadowOf(app).grantPermissions(READ, WRITE);
        GoogleActivity activity = Robolectric.buildActivity(GoogleActivity.class).setup().get();

        Device.jsb_applyPermissions();

        // Stays null when no request was made at all.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void checkSelfIsGrantedDeniedOrRefusedByTheAppOp() {
        assertEquals(PackageManager.PERMISSION_DENIED, PermissionChecker.checkSelf(app, READ));
        assertFalse(Util.selfPermissionGranted(READ, app));

        shadowOf(app).grantPermissions(READ);
        assertEquals(PackageManager.PERMISSION_GRANTED, PermissionChecker.checkSelf(app, READ));
        assertTrue(Util.selfPermissionGranted(READ, app));

        // The op is set after the grant, so the runtime permission still reads granted and only
        // the op blocks it.
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.permissionToOp(READ),
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        // -2 sits apart from PERMISSION_GRANTED (0) and PERMISSION_DENIED (-1), so callers can
        // tell a refusal by the app op from a plain denial.
        assertEquals(-2, PermissionChecker.checkSelf(app, READ));
    }
}
