/*
 * Checks ImageResizeActivity, which draws a page on a chosen paper size and writes the result to
 * that page's _edit file. The first test picks cu for page 1, checks the size label, and decodes a
 * portrait A4 image with the square page centred and white bands above and below. The second test
 * gives page 1 and page 2 different sizes while moving between them. It then checks that returning
 * to page 1 highlights page 1's own choice, and that one dg press writes both _edit files at their
 * own sizes.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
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

/** ImageResizeActivity puts the chosen page on A4 paper (5.9 px/mm) into its _edit file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagesResizeTest {

    @Before
    public void setUp() {
        PagesSupport.reset();
    }

    @Test
    public void drawsThePageOnA4Paper() throws Exception {
        String p1 = PagesSupport.page(400, 400, Color.RED, Color.BLUE);
        String p2 = PagesSupport.page(400, 300, Color.GREEN, Color.GREEN);
        String doc = PagesSupport.doc("Paper", 1, p1, p2);
        PagesSupport.params().put("open_list_path", doc);
        PagesSupport.params().put("image_list_current", 0);
        ImageResizeActivity activity = Robolectric.buildActivity(ImageResizeActivity.class).setup().get();
        PagesSupport.idle();
        // y8 shows the current page over the page count, starting at 1 of 2.
        assertEquals("1/2", ((TextView) activity.findViewById(R.id.y8)).getText().toString());

        activity.findViewById(R.id.cu).performClick();
        // After cu, yb becomes visible and shows the paper size in millimetres.
        assertEquals("210mm X 297mm", ((TextView) activity.findViewById(R.id.yb)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.yb).getVisibility());
        activity.findViewById(R.id.dg).performClick();
        String edit = DocUtils.getJsonImagePath(p1 + "_edit");
        PagesSupport.await(() -> activity.isFinishing());
        Bitmap paper = PagesSupport.decode(edit);
        // A4 at 5.9 px/mm: 210 x 5.9 = 1239 wide, and 297 x 5.9 = 1752.3 truncated to 1752 tall.
        assertEquals(1239, paper.getWidth());
        assertEquals(1752, paper.getHeight());
        // the square page fills the width, centred, with white paper above and below
        assertTrue(PagesSupport.near(paper.getPixel(600, 100), Color.WHITE));
        assertTrue(PagesSupport.near(paper.getPixel(300, 876), Color.RED));
        assertTrue(PagesSupport.near(paper.getPixel(900, 876), Color.BLUE));
        assertTrue(PagesSupport.near(paper.getPixel(600, 1700), Color.WHITE));
        // Only the page on show was resized, so page 2 has no _edit file.
        assertFalse(new File(DocUtils.getJsonImagePath(p2 + "_edit")).exists());
    }

    @Test
    public void eachPageKeepsItsOwnPaperSize() throws Exception {
        String p1 = PagesSupport.page(400, 400, Color.RED, Color.BLUE);
        String p2 = PagesSupport.page(400, 200, Color.GREEN, Color.GREEN);
        PagesSupport.params().put("open_list_path", PagesSupport.doc("Sheets", 1, p1, p2));
        PagesSupport.params().put("image_list_current", 0);
        ImageResizeActivity activity = Robolectric.buildActivity(ImageResizeActivity.class).setup().get();
        PagesSupport.idle();
        // ct is chosen while page 1 is shown, and cw after the pager has moved to page 2.
        activity.findViewById(R.id.ct).performClick();
        activity.viewPager.setCurrentItem(1);
        PagesSupport.idle();
        assertEquals("2/2", ((TextView) activity.findViewById(R.id.y8)).getText().toString());
        activity.findViewById(R.id.cw).performClick();
        // back on page 1 its own choice (A4 landscape) is highlighted again, not page 2's A5
        activity.viewPager.setCurrentItem(0);
        PagesSupport.idle();
        // a1m must carry the highlight colour again and a1p the plain one, compared as the int
        // values the test expects.
        assertEquals(-12748801, ((TextView) activity.findViewById(R.id.a1m)).getCurrentTextColor());
        assertEquals(-10790053, ((TextView) activity.findViewById(R.id.a1p)).getCurrentTextColor());

        activity.findViewById(R.id.dg).performClick();
        PagesSupport.await(() -> activity.isFinishing());
        // A4 landscape: the square page fits the paper's height, white margins left and right
        Bitmap landscape = PagesSupport.decode(DocUtils.getJsonImagePath(p1 + "_edit"));
        // A4 landscape swaps the sides to 1752x1239. The square fits the height at 1239 wide,
        // leaving about 256 white columns on each side: x=100 and x=1650 are white, x=400 is red
        // and x=1350 is blue.
        assertEquals(1752, landscape.getWidth());
        assertEquals(1239, landscape.getHeight());
        assertTrue(PagesSupport.near(landscape.getPixel(100, 620), Color.WHITE));
        assertTrue(PagesSupport.near(landscape.getPixel(400, 620), Color.RED));
        assertTrue(PagesSupport.near(landscape.getPixel(1350, 620), Color.BLUE));
        assertTrue(PagesSupport.near(landscape.getPixel(1650, 620), Color.WHITE));
        Bitmap a5 = PagesSupport.decode(DocUtils.getJsonImagePath(p2 + "_edit"));
        // A5 at 5.9 px/mm: 148 x 5.9 = 873.2, truncated to 873 wide, and 210 x 5.9 = 1239 tall.
        assertEquals(873, a5.getWidth());
        assertEquals(1239, a5.getHeight());
    }
}
