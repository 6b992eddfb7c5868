/*
 * Checks that a filter chosen in ImageListActivity is shown on the page and then written by e3
 * into that page's _edit file, and into no other page's. The test opens a two-page document whose
 * pages are half one colour and half another. It applies the jd filter to page 1 and checks the
 * preview pixel is grey. A second jd click brings up the jj panel and dl is clicked. After saving,
 * the decoded _edit file is checked for grey halves of different lightness.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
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

import talvaria.imagetotext.pdfscanner.camera.scanner.photoview.PhotoView;

/** A doc opened in ImageListActivity; a filter on page 1, then done writes its _edit file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagesFilterSaveTest {

    @Before
    public void setUp() {
        PagesSupport.reset();
    }

    @Test
    public void grayscaleFilterIsSavedToTheEditCopy() throws Exception {
        String p1 = PagesSupport.page(400, 300, Color.RED, Color.BLUE);
        String p2 = PagesSupport.page(400, 300, Color.GREEN, Color.YELLOW);
        String doc = PagesSupport.doc("Report", 1, p1, p2);
        PagesSupport.params().put("open_list_path", doc);
        ImageListActivity activity = Robolectric.buildActivity(ImageListActivity.class).setup().get();
        // Waits until page 0's view and its source bitmap exist, because they load asynchronously.
        PagesSupport.await(() -> activity.viewPager.findViewWithTag(0) != null && activity.sourceBitmap != null);
        // y8 shows the current page over the page count.
        assertEquals("1/2", ((android.widget.TextView) activity.findViewById(R.id.y8)).getText().toString());

        // grayscale filter (jd), then the same tile again opens the adjustment sliders
        activity.findViewById(R.id.jd).performClick();
        PhotoView page = (PhotoView) activity.viewPager.findViewWithTag(0);
        // Filtering runs asynchronously, and previewBitmap becomes a different object once it is
        // done, so reference inequality with sourceBitmap marks completion.
        PagesSupport.await(() -> activity.previewBitmap != activity.sourceBitmap);
        int shown = page.baseBitmap.getPixel(50, 150);
        // A grey pixel has equal red and blue values. (50,150) lies in the left half, which was
        // red.
        assertEquals(Color.red(shown), Color.blue(shown));
        activity.findViewById(R.id.jd).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.jj).getVisibility());
        activity.findViewById(R.id.dl).performClick();

        activity.findViewById(R.id.e3).performClick();
        String edit = DocUtils.getJsonImagePath(p1 + "_edit");
        // Waits both for the file and for the contextHelper dialog to close, so the decode does
        // not start while saving is still shown.
        PagesSupport.await(() -> new File(edit).exists() && !activity.contextHelper.isShowing());
        Bitmap saved = PagesSupport.decode(edit);
        int left = saved.getPixel(50, 150);
        int right = saved.getPixel(350, 150);
        // red and blue turn to greys of their luminance
        assertTrue(Math.abs(Color.red(left) - Color.blue(left)) < 12);
        assertTrue(Math.abs(Color.red(right) - Color.green(right)) < 12);
        // The left half, red before the filter, must come out lighter than the grey of the blue
        // right half, so the two colours did not collapse to one grey.
        assertTrue(Color.red(left) > Color.red(right));
        // Only page 1 gets an _edit file, and the doc still lists both pages.
        assertFalse(new File(DocUtils.getJsonImagePath(p2 + "_edit")).exists());
        assertEquals(2, PagesSupport.read(doc).getJSONArray("img").length());
    }
}
