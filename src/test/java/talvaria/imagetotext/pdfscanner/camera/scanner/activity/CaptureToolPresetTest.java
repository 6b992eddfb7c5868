/*
 * Runs the camera with the params a table tool tile sets, using the three CaptureSupport device
 * shadows. The test opens the camera, checks that the tool preset hides and shows the expected
 * views and shows the tool's title, then shoots a drawn page. It then checks that the next screen
 * is ImageClipBlackActivity and that a table document with one stored page was written.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.View;

import com.momohe.acfun.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.scan.util.DocUtils;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;

/** A tool tile's preset capture saves the shot and goes on to that tool. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {CaptureSupport.Session.class, CaptureSupport.Reader.class, CaptureSupport.Texture.class})
public class CaptureToolPresetTest {

    @Before
    public void setUp() {
        CaptureSupport.reset();
    }

    @Test
    public void tableToolShotOpensSingleImageRecognition() throws Exception {
        // As AppsActivity's table tile puts it: type 3 (table), app_type 12.
        JSONObject format = new JSONObject().put("id", 0).put("type", 3).put("more", 0)
                .put("title", "Table to Excel").put("app_type", 12);
        // camera_format carries the tile's JSON object; its title and type drive what the camera
        // screen shows and which screen follows the shot.
        CaptureSupport.putParam("camera_format", format);
        CameraActivity camera = CaptureSupport.openCamera();
        // With a preset, qh is gone and the parent of f_ is invisible, while yj shows the preset
        // title.
        assertEquals(View.GONE, camera.findViewById(R.id.qh).getVisibility());
        assertEquals(View.INVISIBLE, ((View) camera.findViewById(R.id.f_).getParent()).getVisibility());
        assertEquals("Table to Excel", ((android.widget.TextView) camera.findViewById(R.id.yj)).getText().toString());

        // A table shot skips the crop screen even with cropping on.
        CaptureSupport.shoot(camera, CaptureSupport.pageScene(1200, 900,
                new Point(200, 100), new Point(1000, 100), new Point(1000, 800), new Point(200, 800)), camera::isFinishing);

        // The started intent names the recognition screen itself, not the crop screen.
        assertEquals(ImageClipBlackActivity.class.getName(), CaptureSupport.nextStarted().getComponent().getClassName());
        // The saved document's path is in the shared params under open_list_path; the file holds
        // type 3, and its single img entry resolves to an image file that exists.
        JSONObject doc = new JSONObject(DocUtils.readFileToString((String) MainActivity.getParams(camera).get("open_list_path")));
        assertEquals(3, doc.getInt("type"));
        assertEquals(1, doc.getJSONArray("img").length());
        assertTrue(new java.io.File(DocUtils.getJsonImagePath(doc.getJSONArray("img").getString(0))).exists());
    }
}
