/*
 * Sets up an existing one-page document on disk, then opens the camera with a camera_format param
 * whose is_add field holds that document's path. After one shot with cropping skipped, the same
 * document file is read back. The shot must be appended after the existing page, with no second
 * document file and no screen started.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.View;

import com.momohe.acfun.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.scan.util.DocUtils;

/** The camera opened by another screen adds its shot to that screen's document. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {CaptureSupport.Session.class, CaptureSupport.Reader.class, CaptureSupport.Texture.class})
public class CaptureForScreenTest {

    @Before
    public void setUp() {
        CaptureSupport.reset();
    }

    @Test
    public void addPageAppendsShotToOpenDocument() throws Exception {
        // The app folders must exist before the fixture image and document are written into them.
        DocUtils.createAppDirs(org.robolectric.RuntimeEnvironment.getApplication());
        DocUtils.saveBitmapJpeg(CaptureSupport.pageScene(300, 400, new Point(10, 10), new Point(290, 10),
                new Point(290, 390), new Point(10, 390)), DocUtils.getJsonImagePath("1000"));
        String docPath = DocUtils.getDocDataPath("Scan20240101120000");
        // The fixture has type 1, one image name 1000 and an empty text object, the same fields
        // the camera writes for shot documents.
        DocUtils.writeStringToFile(docPath, new JSONObject().put("type", 1)
                .put("img", new JSONArray().put("1000")).put("text", new JSONObject()).toString());
        // As ImageListActivity's add button puts it.
        CaptureSupport.setting("camera_image_clip", 1);
        // is_add carries the target document path; the camera appends to that file and does not
        // create a new one.
        CaptureSupport.putParam("camera_format", new JSONObject().put("id", 0).put("type", 1).put("more", 0)
                .put("title", "Add").put("is_add", docPath));
        CameraActivity camera = CaptureSupport.openCamera();
        // With an is_add format, the view qh must be invisible.
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.qh).getVisibility());

        CaptureSupport.shoot(camera, CaptureSupport.pageScene(1200, 900, new Point(300, 100), new Point(900, 100),
                new Point(900, 800), new Point(300, 800)), camera::isFinishing);

        JSONArray img = new JSONObject(DocUtils.readFileToString(docPath)).getJSONArray("img");
        assertEquals(2, img.length());
        // The existing page keeps index 0; the new shot's name takes index 1 and its image file
        // must exist.
        assertEquals("1000", img.getString(0));
        assertTrue(new File(DocUtils.getJsonImagePath(img.getString(1))).exists());
        // No new document and no next screen: the caller's screen comes back.
        assertEquals(1, new File(DocUtils.getDocDataPath("")).list().length);
        assertNull(CaptureSupport.nextStarted());
    }
}
