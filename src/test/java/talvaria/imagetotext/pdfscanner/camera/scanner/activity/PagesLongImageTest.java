/*
 * Checks the long-image screen ImageLongActivity. The e3 click stacks a document's pages into
 * temp/<doc name>.jpg at one common width and shares that file through a chooser. The first test
 * also renames the document with fn and checks that the data file and the open_list_path entry in
 * params follow the new name. The second test checks that a page with an _edit file is merged from
 * that edit and not from its original image.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import app.scan.util.DocUtils;

import com.momohe.acfun.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** ImageLongActivity stacks the pages into temp/<doc>.jpg and shares it; rename moves the doc. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagesLongImageTest {

    @Before
    public void setUp() {
        PagesSupport.reset();
    }

    @Test
    public void mergesPagesIntoOneJpegAndShares() throws Exception {
        String p1 = PagesSupport.page(400, 200, Color.RED, Color.RED);
        String p2 = PagesSupport.page(800, 600, Color.BLUE, Color.BLUE);
        String doc = PagesSupport.doc("Scroll", 1, p1, p2);
        PagesSupport.params().put("open_list_path", doc);
        ImageLongActivity activity = Robolectric.buildActivity(ImageLongActivity.class).setup().get();
        // idle runs the queued loading, so both page views are in the container before they are
        // counted.
        PagesSupport.idle();
        assertEquals(2, activity.container.getChildCount());
        // yj shows the document name.
        assertEquals("Scroll", ((TextView) activity.findViewById(R.id.yj)).getText().toString());

        activity.findViewById(R.id.e3).performClick();
        // The test waits for the chooser to be queued before it decodes the merged file.
        PagesSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Bitmap merged = PagesSupport.decode(DocUtils.getTempPath("Scroll.jpg"));
        // every page is scaled to the narrowest width (400): 200 + 300 rows
        assertEquals(400, merged.getWidth());
        assertEquals(500, merged.getHeight());
        // y=100 falls in the red rows 0-199 and y=350 in the blue rows 200-499.
        assertTrue(PagesSupport.near(merged.getPixel(200, 100), Color.RED));
        assertTrue(PagesSupport.near(merged.getPixel(200, 350), Color.BLUE));
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).toString().endsWith("Scroll.jpg"));

        // After fn and the input "Scroll 2", the doc data file exists under the new name.
        // open_list_path in params points there, so screens opened afterwards find the moved
        // document.
        activity.findViewById(R.id.fn).performClick();
        PagesSupport.input("Scroll 2");
        assertTrue(new File(DocUtils.getDocDataPath("Scroll 2")).exists());
        assertEquals(DocUtils.getDocDataPath("Scroll 2"), PagesSupport.params().get("open_list_path"));
    }

    @Test
    public void mergeTakesTheEditedCopyOfAPage() throws Exception {
        String p1 = PagesSupport.page(400, 200, Color.RED, Color.RED);
        String edited = PagesSupport.page(200, 200, Color.GREEN, Color.GREEN);
        // An _edit file beside p1 holds a 200x200 green image, which the merge must use instead of
        // p1's 400x200 red original.
        DocUtils.copyFile(DocUtils.getJsonImagePath(edited), DocUtils.getJsonImagePath(p1 + "_edit"));
        String p2 = PagesSupport.page(400, 400, Color.BLUE, Color.BLUE);
        PagesSupport.params().put("open_list_path", PagesSupport.doc("Edited", 1, p1, p2));
        ImageLongActivity activity = Robolectric.buildActivity(ImageLongActivity.class).setup().get();
        PagesSupport.idle();

        activity.findViewById(R.id.e3).performClick();
        PagesSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // the 200 px wide edit sets the width: 200 + 200 rows, green on top
        Bitmap merged = PagesSupport.decode(DocUtils.getTempPath("Edited.jpg"));
        assertEquals(200, merged.getWidth());
        assertEquals(400, merged.getHeight());
        // Red would appear here if the original p1 had been merged instead of its edit.
        assertTrue(PagesSupport.near(merged.getPixel(100, 100), Color.GREEN));
        assertTrue(PagesSupport.near(merged.getPixel(100, 300), Color.BLUE));
    }
}
