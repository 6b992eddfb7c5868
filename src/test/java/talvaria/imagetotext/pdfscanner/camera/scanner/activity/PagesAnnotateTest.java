/*
 * Checks that a pen stroke drawn in ImageAnnotActivity is saved, after two presses of dg, into the
 * _edit image of the page it was drawn on and into no other page. The screen is launched on page 0
 * of a two-page white and grey document, and the test waits for that page's view to be laid out.
 * The stroke is driven with synthetic touch events and toggled off and on through er and es. The
 * saved file is then decoded to check where the red landed.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import app.scan.util.DocUtils;

import com.momohe.acfun.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import talvaria.imagetotext.pdfscanner.camera.scanner.views.AnnotPageView;

/** ImageAnnotActivity: a red pen stroke (undone and redone) is merged and saved to _edit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagesAnnotateTest {

    @Before
    public void setUp() {
        PagesSupport.reset();
    }

    @Test
    public void penStrokeIsSavedIntoTheEditCopy() throws Exception {
        String p1 = PagesSupport.page(400, 300, Color.WHITE, Color.WHITE);
        String p2 = PagesSupport.page(400, 300, Color.GRAY, Color.GRAY);
        String doc = PagesSupport.doc("Marked", 1, p1, p2);
        PagesSupport.params().put("open_list_path", doc);
        // This screen takes its start page from image_list_current, a different key from the
        // open_list_current that ImageListActivity reads.
        PagesSupport.params().put("image_list_current", 0);
        ImageAnnotActivity activity = Robolectric.buildActivity(ImageAnnotActivity.class).setup().get();
        // Waits until page 0's view exists, has its page data and has a frame wider than 1 px,
        // since touches sent before layout would hit a zero-size view.
        PagesSupport.await(() -> {
            AnnotPageView p = (AnnotPageView) activity.viewPager.findViewWithTag(0);
            return p != null && p.pageData != null && p.pageFrame.getWidth() > 1;
        });
        AnnotPageView page = (AnnotPageView) activity.viewPager.findViewWithTag(0);

        activity.findViewById(R.id.h2).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.jf).getVisibility());
        activity.findViewById(R.id.oc).performClick();
        assertEquals(Color.parseColor("#E53935"), activity.currentColor);
        View draw = page.drawView;
        // The stroke runs across the vertical middle from 10% to 90% of the draw view's width in
        // 10% steps: one DOWN, eight MOVEs and one UP, which yields exactly one path.
        float y = draw.getHeight() / 2f;
        PagesSupport.touch(draw, MotionEvent.ACTION_DOWN, draw.getWidth() * 0.1f, y);
        for (int i = 2; i <= 9; i++) {
            PagesSupport.touch(draw, MotionEvent.ACTION_MOVE, draw.getWidth() * i / 10f, y);
        }
        PagesSupport.touch(draw, MotionEvent.ACTION_UP, draw.getWidth() * 0.9f, y);
        assertEquals(1, page.getPaths().size());
        activity.findViewById(R.id.er).performClick();
        // After er the path is still in the list but inactive, and es makes it active again, so
        // the count stays at 1 throughout.
        assertFalse(page.getPaths().get(0).active);
        activity.findViewById(R.id.es).performClick();
        assertTrue(page.getPaths().get(0).active);

        // done in drawing mode merges the stroke; done again saves the pages
        activity.findViewById(R.id.dg).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.jf).getVisibility());
        // The second press saves and finishes asynchronously, so the test waits on isFinishing
        // before it reads the file.
        activity.findViewById(R.id.dg).performClick();
        PagesSupport.await(() -> activity.isFinishing());
        Bitmap saved = PagesSupport.decode(DocUtils.getJsonImagePath(p1 + "_edit"));
        assertEquals(400, saved.getWidth());
        // In the saved 400x300 image, the centre (200,150) lies on the stroke. The point (200,40)
        // is above the stroke and (10,150) is left of where it starts, so both stay white.
        assertTrue(PagesSupport.near(saved.getPixel(200, 150), Color.parseColor("#E53935")));
        assertTrue(PagesSupport.near(saved.getPixel(200, 40), Color.WHITE));
        assertTrue(PagesSupport.near(saved.getPixel(10, 150), Color.WHITE));
        // Page 2 was never drawn on, so no _edit file exists for it.
        assertFalse(new File(DocUtils.getJsonImagePath(p2 + "_edit")).exists());
    }
}
