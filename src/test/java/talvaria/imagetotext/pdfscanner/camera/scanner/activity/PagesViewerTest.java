/*
 * Exercises ImageListTwo, whose pager holds one picture item per image followed by one text item
 * per image. A doc of n pages therefore gives 2n items, and picture i pairs with text item i + n.
 * The first test moves within that pair with gi and gh and checks the text shown or the empty
 * hint. It then follows e4 and the f_ menu to the editor, the camera and the share dialog. The
 * second test deletes pages from the text side until the doc file itself is gone.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import app.scan.util.DocUtils;

import com.momohe.acfun.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogShare;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.TextLayout;

/** ImageListTwo shows picture pages then text pages; gh/gi jump, e4 edits, menu retakes and shares. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagesViewerTest {

    @Before
    public void setUp() {
        PagesSupport.reset();
    }

    @Test
    public void jumpsBetweenPictureAndTextAndOpensTheActions() throws Exception {
        String p1 = PagesSupport.page(300, 400, Color.RED, Color.RED);
        String p2 = PagesSupport.page(300, 400, Color.BLUE, Color.BLUE);
        String doc = PagesSupport.doc("Notes", 1, p1, p2);
        JSONObject json = PagesSupport.read(doc);
        // Only p2 gets a text entry, keyed by its id, so page 1's text item has to show the empty
        // hint.
        json.getJSONObject("text").put(p2, "second page text");
        DocUtils.writeStringToFile(doc, json.toString());
        PagesSupport.params().put("open_list_path", doc);
        PagesSupport.params().put("open_list_current", 1);
        ImageListTwo activity = Robolectric.buildActivity(ImageListTwo.class).setup().get();
        // Two pictures plus two text items.
        assertEquals(4, activity.pageAdapter.getCount());
        assertEquals(1, activity.viewPager.getCurrentItem());
        // The counter shows the 1-based picture position over the page count, so item 1 of 2 reads
        // 2/2.
        assertEquals("2/2", ((TextView) activity.findViewById(R.id.y8)).getText().toString());
        assertEquals("Notes", ((TextView) activity.findViewById(R.id.yj)).getText().toString());

        activity.findViewById(R.id.gi).performClick();
        PagesSupport.idle();
        // gi moves from picture 1 to text item 1 + 2 = 3.
        assertEquals(3, activity.viewPager.getCurrentItem());
        TextLayout text = (TextLayout) activity.viewPager.findViewWithTag(3);
        assertEquals("second page text", text.textView.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bo).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bn).getVisibility());
        // page 1 has no text: its text page offers recognition instead
        assertEquals(View.VISIBLE, ((TextLayout) activity.viewPager.findViewWithTag(2)).emptyHint.getVisibility());

        activity.findViewById(R.id.gh).performClick();
        PagesSupport.idle();
        assertEquals(1, activity.viewPager.getCurrentItem());

        activity.findViewById(R.id.e4).performClick();
        assertEquals(ImageListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // open_list_current carries the shown picture index, 1, over to ImageListActivity.
        assertEquals(1, PagesSupport.params().get("open_list_current"));

        activity.findViewById(R.id.f_).performClick();
        PagesSupport.menu(0);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        JSONObject format = (JSONObject) PagesSupport.params().get("camera_format");
        // Menu entry 0 puts the shown picture's path, p2's, under is_replace in camera_format.
        assertEquals(DocUtils.getJsonImagePath(p2), format.getString("is_replace"));

        activity.findViewById(R.id.f_).performClick();
        PagesSupport.menu(2);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogShare);

        // sharing the text passes over a picture that is gone and shares the stored text
        new File(DocUtils.getJsonImagePath(p1)).delete();
        ShadowDialog.getLatestDialog().findViewById(R.id.ga).performClick();
        // The share start comes after the click, so the test waits until a started activity is
        // queued; peek leaves it in the queue for the next line.
        launch.TestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The started intent wraps the send intent under EXTRA_INTENT, so the text is read from
        // the inner one.
        Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("second page text"));
    }

    @Test
    public void deletesThePictureOfTheShownTextPageAndTheDocWithItsLastPage() throws Exception {
        String p1 = PagesSupport.page(300, 400, Color.RED, Color.RED);
        String p2 = PagesSupport.page(300, 400, Color.GREEN, Color.GREEN);
        String p3 = PagesSupport.page(300, 400, Color.BLUE, Color.BLUE);
        String doc = PagesSupport.doc("Pile", 1, p1, p2, p3);
        PagesSupport.params().put("open_list_path", doc);
        PagesSupport.params().put("open_list_current", 1);
        ImageListTwo activity = Robolectric.buildActivity(ImageListTwo.class).setup().get();
        activity.findViewById(R.id.gi).performClick();
        PagesSupport.idle();
        // With three pages, gi moves from picture 1 to text item 1 + 3 = 4.
        assertEquals(4, activity.viewPager.getCurrentItem());

        // on page 2's text page, delete removes picture 2 only
        activity.findViewById(R.id.f_).performClick();
        PagesSupport.menu(1);
        PagesSupport.confirm();
        JSONArray img = PagesSupport.read(doc).getJSONArray("img");
        assertEquals(2, img.length());
        assertEquals(p1, img.getString(0));
        assertEquals(p3, img.getString(1));
        // Two pages are left, so the pager again holds 2 + 2 = 4 items.
        assertEquals(4, activity.pageAdapter.getCount());

        // Two more deletes remove the remaining pictures; the last one takes the doc file with it
        // and finishes the viewer.
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.f_).performClick();
            PagesSupport.menu(1);
            PagesSupport.confirm();
        }
        assertFalse(new File(doc).exists());
        assertTrue(activity.isFinishing());
    }
}
