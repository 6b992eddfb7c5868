/*
 * Checks, under Robolectric with native graphics, that clicking g2 in ImageListActivity turns the
 * shown page and its _edit copy 90 degrees clockwise on disk. It also checks that the other page
 * is left alone and that the shown PhotoView is refreshed. PagesSupport draws and stores the
 * pages, and the doc path and open_list_current params point the activity at page index 1. The
 * test waits for the view and bitmap before clicking, and for the rewritten file afterwards.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import app.scan.util.DocUtils;

import com.momohe.acfun.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import talvaria.imagetotext.pdfscanner.camera.scanner.photoview.PhotoView;

/** ImageListActivity g2 turns the shown page and its _edit copy 90 degrees on disk. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagesRotateTest {

    @Before
    public void setUp() {
        PagesSupport.reset();
    }

    @Test
    public void rotatesTheCurrentPageAndItsEditCopy() throws Exception {
        String p1 = PagesSupport.page(400, 300, Color.GREEN, Color.GREEN);
        String p2 = PagesSupport.page(400, 200, Color.RED, Color.BLUE);
        // Giving p2 an _edit copy of the same picture lets the test check that both files get
        // turned.
        DocUtils.copyFile(DocUtils.getJsonImagePath(p2), DocUtils.getJsonImagePath(p2 + "_edit"));
        String doc = PagesSupport.doc("Invoice", 1, p1, p2);
        PagesSupport.params().put("open_list_path", doc);
        PagesSupport.params().put("open_list_current", 1);
        ImageListActivity activity = Robolectric.buildActivity(ImageListActivity.class).setup().get();
        // Clicking before the page view tagged 1 and the source bitmap exist would act on nothing,
        // so the test waits for both.
        PagesSupport.await(() -> activity.viewPager.findViewWithTag(1) != null && activity.sourceBitmap != null);
        assertEquals(1, activity.viewPager.getCurrentItem());

        activity.findViewById(R.id.g2).performClick();
        // The checks below run only once the dialog is gone and the edit copy already reads 400
        // tall, so they never see a half-written file.
        PagesSupport.await(() -> !activity.contextHelper.isShowing()
                && PagesSupport.decode(DocUtils.getJsonImagePath(p2 + "_edit")).getHeight() == 400);
        for (String path : new String[]{DocUtils.getJsonImagePath(p2), DocUtils.getJsonImagePath(p2 + "_edit")}) {
            Bitmap turned = PagesSupport.decode(path);
            // A 400x200 page given a quarter turn becomes 200 wide and 400 tall.
            assertEquals(200, turned.getWidth());
            assertEquals(400, turned.getHeight());
            // clockwise: the red left half is now on top
            assertTrue(PagesSupport.near(turned.getPixel(100, 50), Color.RED));
            assertTrue(PagesSupport.near(turned.getPixel(100, 350), Color.BLUE));
        }
        // p1 keeps its height of 300, so only the shown page was changed.
        assertEquals(300, PagesSupport.decode(DocUtils.getJsonImagePath(p1)).getHeight());
        PagesSupport.await(() -> ((PhotoView) activity.viewPager.findViewWithTag(1)).imageSize.getHeight() == 400);
    }
}
