/*
 * Checks what the camera does with shots when the camera_image_clip setting is 1, in single mode
 * and in batch mode. CaptureSupport.shoot feeds a synthetic frame to the shadowed camera, together
 * with a condition the test waits on. The tests then read the params the camera handed to
 * ImageListActivity through MainActivity.getParams, and the document JSON those params point to. A
 * single shot must end with the camera finishing. Batch mode keeps the camera open until fc is
 * clicked.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;

import com.momohe.acfun.R;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.scan.util.DocUtils;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;

/** Pages shot with the camera become a new document that opens in the page editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {CaptureSupport.Session.class, CaptureSupport.Reader.class, CaptureSupport.Texture.class})
public class CaptureCameraShotTest {

    // Each shot gets a fresh bitmap built from the same layout, so the page position is identical
    // across shots.
    static Bitmap scene() {
        return CaptureSupport.pageScene(1200, 900,
                new Point(300, 100), new Point(900, 100), new Point(900, 800), new Point(300, 800));
    }

    @Before
    public void setUp() {
        CaptureSupport.reset();
    }

    @Test
    public void shotWithCropSkippedBecomesDocumentInPageEditor() throws Exception {
        // With this setting at 1, the screen after the shot is ImageListActivity and not the crop
        // screen.
        CaptureSupport.setting("camera_image_clip", 1);
        CameraActivity camera = CaptureSupport.openCamera();
        // The capture size is the largest kept JPEG size; the first reported size is skipped.
        assertEquals(1600, camera.camera.captureSize.getWidth());

        CaptureSupport.shoot(camera, scene(), camera::isFinishing);

        Intent next = CaptureSupport.nextStarted();
        assertEquals(ImageListActivity.class.getName(), next.getComponent().getClassName());
        Map<String, Object> params = MainActivity.getParams(camera);
        // from_camera is 1 and open_list_path names the new document file.
        assertEquals(1, params.get("from_camera"));
        String docPath = (String) params.get("open_list_path");
        File doc = new File(docPath);
        assertEquals(new File(DocUtils.getDocDataPath("")), doc.getParentFile());
        // The document file sits directly in the doc data folder, and its name is the fl string
        // followed by exactly 14 digits.
        assertTrue(doc.getName().matches(camera.getString(R.string.fl) + "\\d{14}"));
        JSONObject json = new JSONObject(DocUtils.readFileToString(docPath));
        assertEquals(1, json.getInt("type"));
        assertEquals(1, json.getJSONArray("img").length());
        // The landscape frame is stored upright in the document's image folder.
        String name = json.getJSONArray("img").getString(0);
        Bitmap page = BitmapFactory.decodeFile(DocUtils.getJsonImagePath(name));
        // 1200x900 becomes 900x1200, so the frame was turned a quarter turn.
        assertEquals(900, page.getWidth());
        assertEquals(1200, page.getHeight());
        // The page (x 300..900, y 100..800 of the frame) lies turned on the desk.
        assertTrue(CaptureSupport.brightness(page, new Rect(150, 350, 750, 850)) > 150);
        assertTrue(CaptureSupport.brightness(page, new Rect(0, 0, 80, 250)) < 80);
    }

    @Test
    public void batchModeCollectsShotsUntilDone() throws Exception {
        CaptureSupport.setting("camera_image_clip", 1);
        CameraActivity camera = CaptureSupport.openCamera();
        // Clicking f_ must switch the camera into batch mode.
        camera.findViewById(R.id.f_).performClick();
        assertTrue(camera.batchMode);

        for (int i = 1; i <= 2; i++) {
            // shots copies i into an effectively final local so the lambda can capture it.
            int shots = i;
            // Each shot waits for imageList to reach its count with loading false, then waits for
            // processing to clear, so the next shot never overlaps the previous one.
            CaptureSupport.shoot(camera, scene(), () -> camera.imageList.size() == shots && !camera.loading);
            CaptureSupport.await(() -> !camera.camera.processing);
        }
        assertFalse(camera.isFinishing());
        // The counter view xy shows the shot count as text, and containerImages holds one child
        // per shot.
        assertEquals("2", ((android.widget.TextView) camera.findViewById(R.id.xy)).getText().toString());
        assertEquals(2, camera.containerImages.getChildCount());

        // Clicking fc ends the batch: the camera finishes and opens the document with both pages.
        camera.findViewById(R.id.fc).performClick();
        assertTrue(camera.isFinishing());
        assertEquals(ImageListActivity.class.getName(), CaptureSupport.nextStarted().getComponent().getClassName());
        JSONObject json = new JSONObject(DocUtils.readFileToString((String) MainActivity.getParams(camera).get("open_list_path")));
        assertEquals(2, json.getJSONArray("img").length());
        // imageList still holds the saved names after finishing, and every one must exist in the
        // doc image folder.
        List<String> names = camera.imageList;
        for (String n : names) {
            assertTrue(new File(DocUtils.getJsonImagePath(n)).exists());
        }
    }
}
