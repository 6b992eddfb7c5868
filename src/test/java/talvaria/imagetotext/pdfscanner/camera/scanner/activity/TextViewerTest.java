/*
 * Opens ImageToTextActivity on a two-page doc whose texts are already stored, so no recognition is
 * needed. Clicking a page row starts TextViewActivity. The test rebuilds the viewer from that
 * intent and checks that it shows the page's text, copies it with a "Done" toast, and shares it
 * through a chooser as plain text.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.momohe.acfun.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Tapping a recognised page in ImageToTextActivity shows its text in TextViewActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextViewerTest {

    @Before
    public void setUp() throws Exception {
        TextSupport.setUp();
    }

    @Test
    public void showsCopiesAndSharesThePageText() throws Exception {
        String first = TextSupport.page(300, 300, "ONE");
        String second = TextSupport.page(300, 300, "TWO");
        // Texts are stored by image id, so each row in the activity can find its page's text.
        TextSupport.params().put("open_list_path", TextSupport.doc("Done1", 0, new String[]{first, second},
                first, "first page text", second, "second page text"));
        ImageToTextActivity ocr = Robolectric.buildActivity(ImageToTextActivity.class).setup().get();

        // Child 1 of itemContainer is the second page, so the viewer must show the second page's
        // text.
        ocr.itemContainer.getChildAt(1).performClick();
        Intent next = TextSupport.nextStarted();
        assertEquals(TextViewActivity.class.getName(), next.getComponent().getClassName());
        TextViewActivity viewer = Robolectric.buildActivity(TextViewActivity.class, next).setup().get();
        TextView content = viewer.findViewById(R.id.text_view_content);
        assertEquals("second page text", content.getText().toString());

        viewer.findViewById(R.id.text_view_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) viewer.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("second page text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Done", ShadowToast.getTextOfLatestToast());

        viewer.findViewById(R.id.text_view_share).performClick();
        // Sharing goes through a chooser whose inner intent, under EXTRA_INTENT, carries the text
        // in EXTRA_TEXT.
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("second page text", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
