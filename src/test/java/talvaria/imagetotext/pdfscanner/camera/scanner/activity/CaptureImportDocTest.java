/*
 * Tests ImageSelectInterfaceActivity, which starts the multi-image selector during setup and turns
 * the returned paths into a document. Unlike the camera tests, no shadows are listed. A pick of
 * two JPEGs must finish the screen and start ImageListActivity. It must also write a type 1
 * document whose images are byte copies of the picks, in pick order. A cancel must finish the
 * screen without starting anything or writing a document.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.scan.util.DocUtils;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;

/** Images picked from the gallery become a new document. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureImportDocTest {

    @Before
    public void setUp() {
        CaptureSupport.reset();
        // The doc folder must exist, so the cancel test's list() returns an empty array rather
        // than null.
        DocUtils.createAppDirs(org.robolectric.RuntimeEnvironment.getApplication());
    }

    @Test
    public void pickedImagesBecomeDocumentInPageEditor() throws Exception {
        // setup() runs create, start and resume, and by then the selector intent must already be
        // recorded.
        ImageSelectInterfaceActivity screen = Robolectric.buildActivity(ImageSelectInterfaceActivity.class).setup().get();
        Intent picker = CaptureSupport.nextStarted();
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // The selector is asked for up to 100 images in multi mode.
        assertEquals(100, picker.getIntExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 0));
        assertEquals(MultiImageSelectorActivity.MODE_MULTI, picker.getIntExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, 0));

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // The two pictures differ in the page's left edge (x 20 and x 30), so a swap in order
            // would fail the byte comparison below.
            paths.add(CaptureSupport.writeJpeg(new File(pictures, "p" + i + ".jpg"), CaptureSupport.pageScene(300, 400,
                    new Point(20 + i * 10, 20), new Point(280, 20), new Point(280, 380), new Point(20, 380))).getPath());
        }
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, paths));

        assertTrue(screen.isFinishing());
        assertEquals(ImageListActivity.class.getName(), CaptureSupport.nextStarted().getComponent().getClassName());
        assertEquals(1, MainActivity.getParams(screen).get("from_camera"));
        String docPath = (String) MainActivity.getParams(screen).get("open_list_path");
        assertEquals(new File(DocUtils.getDocDataPath("")), new File(docPath).getParentFile());
        JSONObject doc = new JSONObject(DocUtils.readFileToString(docPath));
        assertEquals(1, doc.getInt("type"));
        JSONArray img = doc.getJSONArray("img");
        assertEquals(2, img.length());
        // Comparing bytes index by index checks that each file is copied unchanged and that img
        // keeps the pick order.
        for (int i = 0; i < 2; i++) {
            assertArrayEquals(Files.readAllBytes(new File(paths.get(i)).toPath()),
                    Files.readAllBytes(new File(DocUtils.getJsonImagePath(img.getString(i))).toPath()));
        }
    }

    @Test
    public void cancelledPickerLeavesNoDocument() {
        ImageSelectInterfaceActivity screen = Robolectric.buildActivity(ImageSelectInterfaceActivity.class).setup().get();
        // The cancel is delivered against the selector intent the screen started during setup.
        shadowOf(screen).receiveResult(CaptureSupport.nextStarted(), Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());
        assertEquals(null, CaptureSupport.nextStarted());
        // An empty doc folder shows that no document file was written on cancel.
        assertEquals(0, new File(DocUtils.getDocDataPath("")).list().length);
    }
}
