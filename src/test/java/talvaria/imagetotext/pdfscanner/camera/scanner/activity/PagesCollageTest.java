/*
 * Runs the collage screen ImagePintuActivity end to end. Four single-colour 300x300 pages are
 * loaded, and gy and go are clicked until the view reports a single output page, which dg then
 * exports. The exported JPEG is decoded from the export folder to check its A4 size and that each
 * colour sits in its own quadrant. The confirm that follows must start ExportListActivity.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;

import app.scan.util.DocUtils;

import com.momohe.acfun.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** ImagePintuActivity lays four pages out 2x2 on one A4 page and exports it as JPEG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagesCollageTest {

    @Before
    public void setUp() {
        PagesSupport.reset();
    }

    @Test
    public void exportsTheGridPageToTheExportFolder() throws Exception {
        String doc = PagesSupport.doc("Cards", 2,
                PagesSupport.page(300, 300, Color.RED, Color.RED),
                PagesSupport.page(300, 300, Color.GREEN, Color.GREEN),
                PagesSupport.page(300, 300, Color.BLUE, Color.BLUE),
                PagesSupport.page(300, 300, Color.YELLOW, Color.YELLOW));
        PagesSupport.params().put("open_list_path", doc);
        ImagePintuActivity activity = Robolectric.buildActivity(ImagePintuActivity.class).setup().get();
        // The view fills in asynchronously and reports 4 pages at first, one per input.
        PagesSupport.await(() -> activity.pintuView.getTotalPage() == 4);

        activity.findViewById(R.id.gy).performClick();
        activity.findViewById(R.id.go).performClick();
        // After gy and go all four inputs share one page, which y8 shows as 1/1.
        PagesSupport.await(() -> activity.pintuView.getTotalPage() == 1);
        assertEquals("1/1", ((android.widget.TextView) activity.findViewById(R.id.y8)).getText().toString());

        activity.findViewById(R.id.dg).performClick();
        // processing turns false once the export is done, and only then is the folder listed and
        // expected to hold one file.
        PagesSupport.await(() -> !activity.processing);
        File[] exported = new File(DocUtils.getExportPath2("")).listFiles();
        assertEquals(1, exported.length);
        assertTrue(exported[0].getName().endsWith("_1.jpg"));
        Bitmap page = PagesSupport.decode(exported[0].getPath());
        // 1239x1752 is A4 at 5.9 px/mm: 210 x 5.9 = 1239 and 297 x 5.9 = 1752.3, truncated to
        // 1752.
        assertEquals(1239, page.getWidth());
        assertEquals(1752, page.getHeight());
        // The sample points 356 and 883 across and 484 and 1268 down fall one in each quadrant of
        // the page, which splits near x=620 and y=876. The point (620,30) lies in the top margin
        // and must stay white.
        assertTrue(PagesSupport.near(page.getPixel(356, 484), Color.RED));
        assertTrue(PagesSupport.near(page.getPixel(883, 484), Color.GREEN));
        assertTrue(PagesSupport.near(page.getPixel(356, 1268), Color.BLUE));
        assertTrue(PagesSupport.near(page.getPixel(883, 1268), Color.YELLOW));
        assertTrue(PagesSupport.near(page.getPixel(620, 30), Color.WHITE));

        PagesSupport.confirm();
        assertEquals(ExportListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
