/*
 * Walks the camera through template capture. The test waits for the template list, picks its first
 * entry, shoots one frame per template item and then confirms. It reads captureMode, formItems,
 * positionFormItem, imageList and previewView directly to follow progress. The saved document must
 * carry type 2 and the template's size fields, unlike the type 1 documents plain shots produce.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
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

/** An ID template takes one shot per item and becomes a document with the template size. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {CaptureSupport.Session.class, CaptureSupport.Reader.class, CaptureSupport.Texture.class})
public class CaptureFormTemplateTest {

    @Before
    public void setUp() {
        CaptureSupport.reset();
    }

    @Test
    public void idCardTemplateTakesFrontAndBack() throws Exception {
        CaptureSupport.setting("camera_image_clip", 1);
        CameraActivity camera = CaptureSupport.openCamera();
        // Templates come from text_cache/formatdata_en (the English strings differ from h9).
        CaptureSupport.await(() -> camera.containerForm.getChildCount() == 2);

        // Clicking h5 must set captureMode to 2, show scrollForm and hide the view f_.
        camera.findViewById(R.id.h5).performClick();
        assertEquals(2, camera.captureMode);
        assertEquals(View.VISIBLE, camera.scrollForm.getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.f_).getVisibility());
        // The first child is the ID card template, and that template has two items.
        camera.containerForm.getChildAt(0).performClick();
        assertEquals("ID card", camera.form.getString("title"));
        assertEquals(2, camera.formItems.size());

        // The card occupies x 250..950, y 200..650 of a 1200x900 frame; the same bitmap serves for
        // both items.
        Bitmap card = CaptureSupport.pageScene(1200, 900,
                new Point(250, 200), new Point(950, 200), new Point(950, 650), new Point(250, 650));
        CaptureSupport.shoot(camera, card, () -> camera.imageList.size() == 1 && !camera.loading);
        // The preview now shows the template's next item (the back).
        assertEquals(1, camera.positionFormItem);
        assertEquals(View.VISIBLE, camera.previewView.getVisibility());
        // processing must clear before the second shot, or the two shots would overlap.
        CaptureSupport.await(() -> !camera.camera.processing);
        CaptureSupport.shoot(camera, card, () -> camera.imageList.size() == 2 && !camera.loading);
        // Once every item has a shot, the preview of the next item is hidden.
        assertEquals(View.GONE, camera.previewView.getVisibility());

        camera.findViewById(R.id.fc).performClick();
        assertTrue(camera.isFinishing());
        assertEquals(ImageListActivity.class.getName(), CaptureSupport.nextStarted().getComponent().getClassName());
        assertEquals(1, MainActivity.getParams(camera).get("from_camera"));
        JSONObject doc = new JSONObject(DocUtils.readFileToString((String) MainActivity.getParams(camera).get("open_list_path")));
        // The document records the template: type 2, with format_width 86 and format_length 2
        // taken from the ID card entry, and one image per item.
        assertEquals(2, doc.getInt("type"));
        assertEquals(86, doc.getInt("format_width"));
        assertEquals(2, doc.getInt("format_length"));
        assertEquals(2, doc.getJSONArray("img").length());
    }
}
