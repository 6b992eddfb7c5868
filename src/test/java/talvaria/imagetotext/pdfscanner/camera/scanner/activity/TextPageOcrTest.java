/*
 * Opens ImageListTwo on a one-page type-1 doc with no stored text. The text page at pager item 1
 * shows its empty hint, and clicking the hint recognises the page image through the local server.
 * The test waits until a TextLayout under tag 1 shows text. It then checks that the text appears,
 * the hint is hidden, and the doc file now stores the text under the image id.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import talvaria.imagetotext.pdfscanner.camera.scanner.views.TextLayout;

/** The empty text page of ImageListTwo recognises its picture and shows the text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextPageOcrTest {

    @Before
    public void setUp() throws Exception {
        TextSupport.setUp();
    }

    @Test
    public void recognisesTheCurrentPage() throws Exception {
        String page = TextSupport.page(900, 300, "PAGE ONE");
        String doc = TextSupport.doc("Pages1", 1, new String[]{page});
        TextSupport.params().put("open_list_path", doc);
        ImageListTwo activity = Robolectric.buildActivity(ImageListTwo.class).setup().get();
        activity.viewPager.setCurrentItem(1);
        TextSupport.idle();
        TextLayout empty = (TextLayout) activity.viewPager.findViewWithTag(1);
        // No text is stored for the page, so the hint is what the user sees and taps.
        assertEquals(View.VISIBLE, empty.emptyHint.getVisibility());

        empty.emptyHint.performClick();
        // The view is looked up on every poll rather than reusing empty, so the check holds
        // whether the pager keeps that view or puts a new one under the same tag.
        TextSupport.await(() -> {
            TextLayout shown = (TextLayout) activity.viewPager.findViewWithTag(1);
            return shown != null && shown.textView.getText().length() > 0;
        });
        TextLayout shown = (TextLayout) activity.viewPager.findViewWithTag(1);
        assertEquals("PAGE ONE", shown.textView.getText().toString());
        assertEquals(View.GONE, shown.emptyHint.getVisibility());
        // The recognised text is also saved into the doc, keyed by the page's image id.
        assertEquals("PAGE ONE", TextSupport.read(doc).getJSONObject("text").getString(page));
    }
}
