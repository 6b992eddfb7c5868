/*
 * Exercises the ImageListOne grid for a three-page document in three steps. A tap on a tile starts
 * ImageListTwo and leaves the tapped index in params. With two tiles ticked, menu item 3 writes
 * temp/scanner.pdf and shares it through a chooser, and the test counts the page objects in the
 * file. With one tile ticked, ue ends in the aa toast.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import app.scan.util.DocUtils;

import com.momohe.acfun.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import talvaria.imagetotext.pdfscanner.camera.scanner.views.ImageListItem;

/** ImageListOne grid: a tap opens the viewer at that page; selected pages go out as a PDF. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagesGridTest {

    @Before
    public void setUp() {
        PagesSupport.reset();
    }

    @Test
    public void opensPagesAndSharesTheSelectionAsPdf() throws Exception {
        String p1 = PagesSupport.page(300, 400, Color.RED, Color.RED);
        String p2 = PagesSupport.page(300, 400, Color.BLUE, Color.BLUE);
        String p3 = PagesSupport.page(300, 400, Color.GREEN, Color.GREEN);
        String doc = PagesSupport.doc("Album", 1, p1, p2, p3);
        PagesSupport.params().put("open_list_path", doc);
        ImageListOne activity = Robolectric.buildActivity(ImageListOne.class).setup().get();
        // Three pages give four children, so the container holds one child beyond the page tiles.
        assertEquals(4, activity.itemContainer.getChildCount());
        // Tile labels are 1-based, so child 1 shows "2".
        assertEquals("2", ((ImageListItem) activity.itemContainer.getChildAt(1)).indexText.getText().toString());

        // Outside selection mode a tap starts ImageListTwo and writes the tapped index, 1, into
        // params under open_list_current for the viewer to read.
        activity.itemContainer.getChildAt(1).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageListTwo.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, PagesSupport.params().get("open_list_current"));

        // select pages 1 and 3, menu "share" writes temp/scanner.pdf and shares it
        activity.findViewById(R.id.f_).performClick();
        PagesSupport.menu(0);
        activity.itemContainer.getChildAt(0).performClick();
        activity.itemContainer.getChildAt(2).performClick();
        // ya counts the ticked tiles: pages 1 and 3 give "2 selected".
        assertEquals("2 selected", ((android.widget.TextView) activity.findViewById(R.id.ya)).getText().toString());
        activity.findViewById(R.id.f_).performClick();
        PagesSupport.menu(3);
        // The chooser is not started at once, so the test polls until an activity is queued.
        PagesSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser carries the ACTION_SEND intent inside EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).toString().endsWith("scanner.pdf"));
        File pdf = new File(DocUtils.getTempPath("scanner.pdf"));
        String content = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(content.startsWith("%PDF"));
        // Counts page objects. The pattern matches "/Type /Page" but not the "/Type /Pages" of the
        // page tree, and split yields one more part than there are matches: 2 pages, 3 parts,
        // minus 1.
        assertEquals(2, content.split("/Type\\s*/Page[^s]").length - 1);

        // ue saves the selection to the gallery and says so
        activity.findViewById(R.id.f_).performClick();
        PagesSupport.menu(0);
        activity.itemContainer.getChildAt(0).performClick();
        activity.findViewById(R.id.ue).performClick();
        // Only the message is checked; the gallery itself is not inspected.
        assertEquals(activity.getString(R.string.aa), ShadowToast.getTextOfLatestToast());
    }
}
