/*
 * Checks the camera screen's torch, grid, resolution dialog and auto capture, with the camera
 * session, image reader and texture replaced by CaptureSupport shadows. Native graphics mode lets
 * bitmaps be drawn and read for real, which the page scenes need. The first test reopens the
 * camera at the picked size, the second feeds a preview scene with a page in it, then waits for
 * mapped corners and for the screen to finish and start ImageListActivity. Auto scan is stopped in
 * teardown when a screen was opened.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.momohe.acfun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogHD;

/** Torch, grid, resolution dialog and the auto shot after stable edge detection. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {CaptureSupport.Session.class, CaptureSupport.Reader.class, CaptureSupport.Texture.class})
public class CaptureCameraControlsTest {

    // Kept as a field so teardown can stop auto scan on the screen a test opened.
    CameraActivity camera;

    @Before
    public void setUp() {
        CaptureSupport.reset();
    }

    @After
    public void tearDown() {
        // A test that failed before opening the camera leaves this null.
        if (camera != null) {
            camera.stopAutoScan();
        }
    }

    @Test
    public void torchGridAndResolutionPick() throws Exception {
        camera = CaptureSupport.openCamera();

        // e8 toggles the torch; when on, its icon is m0.
        camera.findViewById(R.id.e8).performClick();
        assertTrue(camera.flashOn);
        assertEquals(R.drawable.m0, shadowOf(((ImageView) camera.findViewById(R.id.e8)).getDrawable()).getCreatedFromResId());
        // fv shows the grid overlay m6.
        camera.findViewById(R.id.fv).performClick();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.m6).getVisibility());

        camera.findViewById(R.id.et).performClick();
        DialogHD dialog = (DialogHD) ShadowDialog.getLatestDialog();
        // Dialog rows are filled in after idling, so they are read only then.
        CaptureSupport.idle();
        // Row 0 is expected to read "192", the c1 string and " (1600X1200)".
        assertEquals("192" + camera.getString(R.string.c1) + " (1600X1200)",
                ((TextView) dialog.findViewById(0).findViewById(R.id.pi)).getText().toString());
        // Picking row 1 stores camera_hd 1 and sets imageSize to 900.
        dialog.findViewById(1).performClick();
        assertEquals(1, camera.getSharedPreferences("user_settings", Context.MODE_PRIVATE).getInt("camera_hd", 0));
        assertEquals(900, camera.imageSize);
        // The camera is reopened at the picked size.
        CaptureSupport.await(() -> {
            // Each poll moves the looper forward 100 ms so the delayed camera reopen can run.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // The reopen is complete when a new session exists and the capture width is 1200,
            // giving a 1200x900 capture.
            return camera.camera.captureSession != null && camera.camera.captureSize.getWidth() == 1200;
        });
        assertEquals(900, camera.camera.captureSize.getHeight());
        // Reopening switches the torch off.
        assertTrue(!camera.flashOn);
    }

    @Test
    public void autoScanFollowsThePageAndShootsWhenStable() throws Exception {
        // The crop setting is written before the camera opens so the screen reads it at start.
        CaptureSupport.setting("camera_image_clip", 1);
        camera = CaptureSupport.openCamera();
        // The preview scene is 300 by 400 with the page from x 60 to 240 and y 80 to 320.
        CaptureSupport.preview = CaptureSupport.pageScene(300, 400,
                new Point(60, 80), new Point(240, 80), new Point(240, 320), new Point(60, 320));
        // The captured frame is a separate 1200 by 900 JPEG with its own page corners.
        CaptureSupport.frame = CaptureSupport.jpeg(CaptureSupport.pageScene(1200, 900,
                new Point(300, 100), new Point(900, 100), new Point(900, 800), new Point(300, 800)));

        // d7 turns on auto crop, which starts edge detection on preview frames.
        camera.findViewById(R.id.d7).performClick();
        assertTrue(camera.autoCrop);
        CaptureSupport.await(() -> camera.pointView.targetFirst != null);
        // The corners are found on the preview and mapped to view pixels.
        int w = camera.textureView.getWidth();
        // Corners are scaled from preview to view width: on a view 1080 wide, x 60 of 300 becomes
        // 216, give or take 32.4.
        assertEquals(w * 60 / 300.0, camera.pointView.targetFirst.x, w * 0.03);
        // Likewise x 240 of 300 becomes 864 on a view 1080 wide.
        assertEquals(w * 240 / 300.0, camera.pointView.targetThird.x, w * 0.03);
        // After stable detection the screen shoots, finishes and starts the image list.
        CaptureSupport.await(camera::isFinishing);
        assertEquals(ImageListActivity.class.getName(), CaptureSupport.nextStarted().getComponent().getClassName());
    }
}
