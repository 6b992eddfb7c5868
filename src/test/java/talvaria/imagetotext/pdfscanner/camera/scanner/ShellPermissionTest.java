/*
 * Checks the permission path for a tool tile: the tile shows a prompt, confirming it makes
 * MainActivity request permissions, and the result callback either opens the camera with a
 * prepared format or shows a denial toast. Both tests share the same setup, reset statics before
 * and after, start MainActivity, switch to tab 1 to reach the tools screen, and drain intents
 * started during launch. Only then do they tap a tile, so each intent read afterwards belongs to
 * that tile.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;

import com.momohe.acfun.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.AppsActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.CameraActivity;

/** A tool needing camera or storage asks first; MainActivity routes the answer. */
@RunWith(RobolectricTestRunner.class)
public class ShellPermissionTest {
    /**
     * Results passed to the camera callback must line up with this order: the first entry is for
     * the camera and the second for storage.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Short names for the grant codes used to build the results arrays handed to
     * onRequestPermissionsResult.
     */
    private static final int OK = PackageManager.PERMISSION_GRANTED;
    private static final int NO = PackageManager.PERMISSION_DENIED;

    @Before
    public void setUp() {
        // Shell statics survive between Robolectric tests, so they are cleared before the test and
        // again after it.
        ShellSupport.reset();
    }

    @After
    public void tearDown() {
        ShellSupport.reset();
    }

    /**
     * Clicking x9 selects tab 1, and idling lets the tab start its root activity; the tools screen
     * is then read from the tab host's local activity manager.
     */
    private static AppsActivity openTools(MainActivity main) {
        main.findViewById(R.id.x9).performClick();
        ShellSupport.idle();
        return (AppsActivity) Tab1Main.act.getLocalActivityManager().getCurrentActivity();
    }

    /** Taps the tile, then "确定" in the prompt; returns the request MainActivity made. */
    private static ShadowActivity.PermissionsRequest ask(MainActivity main, AppsActivity apps, int tile) {
        // The tile click opens the confirmation dialog rather than requesting permissions
        // directly, so the newest dialog is the prompt.
        apps.findViewById(tile).performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Only the positive button leads on to the request; the request shows up as a started
        // ACTION_REQUEST_PERMISSIONS intent and as the shadow's last requested permissions.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShellSupport.idle();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ShellSupport.nextStarted().getAction());
        return shadowOf(main).getLastRequestedPermission();
    }

    @Test
    public void grantResumesThePendingTool() throws Exception {
        MainActivity main = ShellSupport.startMain();
        AppsActivity apps = openTools(main);
        // Each call takes one started intent, so the loop empties the queue and later nextStarted
        // calls see only what this test causes.
        while (ShellSupport.nextStarted() != null) {
            // start-up requests are not part of this job
        }

        ShadowActivity.PermissionsRequest request = ask(main, apps, R.id.ce);
        // Request code 4 is the code the camera tile uses; the callback below must be sent with
        // that same code.
        assertEquals(4, request.requestCode);
        // The application shadow is marked granted as well, so any permission check made after the
        // callback passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        // The system callback is called directly with both results granted, in the order of
        // CAMERA.
        main.onRequestPermissionsResult(4, CAMERA, new int[]{OK, OK});
        Intent camera = ShellSupport.nextStarted();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // MainActivity keeps the pending tool's setup in its params under camera_format, and the
        // expected type, app_type and title values are read from it here.
        JSONObject format = (JSONObject) MainActivity.getParams(main).get("camera_format");
        assertEquals(3, format.getInt("type"));
        assertEquals(12, format.getInt("app_type"));
        assertEquals(main.getString(R.string.an), format.getString("title"));
    }

    @Test
    public void denialIsToldAndNothingStarts() {
        MainActivity main = ShellSupport.startMain();
        AppsActivity apps = openTools(main);
        while (ShellSupport.nextStarted() != null) {
            // start-up requests are not part of this job
        }
        // Tile co asks for storage only and uses request code 5.
        ShadowActivity.PermissionsRequest request = ask(main, apps, R.id.co);
        assertEquals(5, request.requestCode);
        // A single denied result goes back under code 5.
        main.onRequestPermissionsResult(5, STORAGE, new int[]{NO});
        assertEquals("存储权限被拒绝", ShadowToast.getTextOfLatestToast());
        // After the denial no intent is queued, so neither the tool nor another request was
        // started.
        assertNull(ShellSupport.nextStarted());
        // The tools screen still holds pendingAppType 1 after the denial.
        assertEquals(1, apps.pendingAppType);
    }
}
