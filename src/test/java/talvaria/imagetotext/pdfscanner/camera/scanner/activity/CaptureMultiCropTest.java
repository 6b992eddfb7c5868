/*
 * Opens ImageClipMoreActivity on a two-page document named by open_list_path, starting at page
 * image_list_current. Only the first page is edited before confirming. Each page is a
 * ScannerImageLayout inside a view pager, reached through TextUtilsKt.currentPageView, while
 * per-page rotation is kept in editStates. After confirm, the first page must have a rotated,
 * cropped _edit image, and the second page none.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.widget.TextView;

import com.momohe.acfun.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.scan.util.DocUtils;
import markup.html.core.TextUtilsKt;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ScannerImageLayout;

/** Every page of a document is rotated and cropped into its "_edit" copy. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureMultiCropTest {

    @Before
    public void setUp() {
        CaptureSupport.reset();
        DocUtils.createAppDirs(RuntimeEnvironment.getApplication());
    }

    @Test
    public void rotatedAndCroppedPageIsWrittenOthersUntouched() throws Exception {
        // A landscape shot of a page, and a second page that stays as it is.
        DocUtils.saveBitmapJpeg(CaptureSupport.pageScene(1200, 900, new Point(300, 150), new Point(1000, 150),
                new Point(1000, 750), new Point(300, 750)), DocUtils.getJsonImagePath("2001"));
        DocUtils.saveBitmapJpeg(CaptureSupport.pageScene(600, 800, new Point(50, 50), new Point(550, 50),
                new Point(550, 750), new Point(50, 750)), DocUtils.getJsonImagePath("2002"));
        String docPath = DocUtils.getDocDataPath("Scan20240102090000");
        DocUtils.writeStringToFile(docPath, new JSONObject().put("type", 1)
                .put("img", new JSONArray().put("2001").put("2002")).put("text", new JSONObject()).toString());
        // As ImageListActivity's crop button puts them.
        CaptureSupport.putParam("open_list_path", docPath);
        CaptureSupport.putParam("image_list_current", 0);

        ImageClipMoreActivity more = Robolectric.buildActivity(ImageClipMoreActivity.class).setup().get();
        // y8 shows the 1-based position over the page count: index 0 of 2 reads 1/2.
        assertEquals("1/2", ((TextView) more.findViewById(R.id.y8)).getText().toString());
        // Page views appear asynchronously, so the test waits for the current page and its corners
        // before using it.
        CaptureSupport.await(() -> {
            ScannerImageLayout page = (ScannerImageLayout) TextUtilsKt.currentPageView(more.viewPager);
            return page != null && page.pointView.topLeft != null;
        });
        ScannerImageLayout page = (ScannerImageLayout) TextUtilsKt.currentPageView(more.viewPager);
        // Pages open with the whole image selected.
        assertTrue(page.isFullImageCorners());

        // g1 records a 90 degree turn for page 0 and turns the layout's bitmap with it: 1200 wide
        // becomes 900 wide.
        more.findViewById(R.id.g1).performClick();
        assertEquals(90f, more.editStates.get(0).rotation, 0f);
        assertEquals(900, page.getBitmap().getWidth());
        // After d7 and the end of scanning, the corners are detected ones and no longer the whole
        // image.
        more.findViewById(R.id.d7).performClick();
        CaptureSupport.await(() -> !page.scanning);
        assertFalse(page.isFullImageCorners());

        more.findViewById(R.id.dg).performClick();
        CaptureSupport.await(more::isFinishing);

        // Turned upright (600 wide, 700 high) and cut to the page.
        Bitmap edit = BitmapFactory.decodeFile(DocUtils.getJsonImagePath("2001_edit"));
        // A 20-pixel tolerance allows the detected corners to sit slightly off the drawn page.
        assertEquals(600, edit.getWidth(), 20);
        assertEquals(700, edit.getHeight(), 20);
        assertTrue(CaptureSupport.brightness(edit, new Rect(0, 8, edit.getWidth(), 20)) > 200);
        assertTrue(CaptureSupport.brightness(edit, new Rect(8, 0, 20, edit.getHeight())) > 200);
        // Page 2002 was never edited, so no 2002_edit file may exist.
        assertFalse(new File(DocUtils.getJsonImagePath("2002_edit")).exists());
    }
}
