/*
 * Runs ImageViewActivity over image files in the export folder, handing it the file list and the
 * current path through params. The first test shares the file on show, renames it, which keeps its
 * extension and updates the title, and deletes it, after which the pager shows the other file. The
 * second test checks the base name offered for a two-dot file name, then checks that empty and
 * taken names are refused while the file and title stay as they were. Deleting the only file then
 * closes the screen.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import app.scan.util.DocUtils;

import com.momohe.acfun.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** ImageViewActivity over export images: share, rename keeping the extension, delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagesImageViewTest {

    @Before
    public void setUp() {
        PagesSupport.reset();
    }

    @Test
    public void sharesRenamesAndDeletesTheShownImage() throws Exception {
        // Both files hold the same red and blue 200x100 image, copied to the export folder under
        // two names.
        List<String> files = new ArrayList<>();
        for (String name : new String[]{"one.jpg", "two.jpg"}) {
            String path = DocUtils.getExportPath2(name);
            DocUtils.copyFile(DocUtils.getJsonImagePath(PagesSupport.page(200, 100, Color.RED, Color.BLUE)), path);
            files.add(path);
        }
        PagesSupport.params().put("image_view_list", files);
        PagesSupport.params().put("image_view_current", files.get(1));
        ImageViewActivity activity = Robolectric.buildActivity(ImageViewActivity.class).setup().get();
        // The viewer finds the current path in the list, so two.jpg opens at index 1.
        assertEquals(1, activity.viewPager.getCurrentItem());
        // yj shows the file name of the image on show.
        assertEquals("two.jpg", ((TextView) activity.findViewById(R.id.yj)).getText().toString());

        activity.findViewById(R.id.f_).performClick();
        PagesSupport.menu(0);
        // Menu 0 starts a chooser, and its wrapped send intent streams the file on show.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).toString().endsWith("two.jpg"));

        activity.findViewById(R.id.f_).performClick();
        PagesSupport.menu(2);
        // The typed base name gets the old .jpg extension back, so two.jpg moves to receipt.jpg
        // and the title follows.
        PagesSupport.input("receipt");
        String renamed = DocUtils.getExportPath2("receipt.jpg");
        assertTrue(new File(renamed).exists());
        assertFalse(new File(DocUtils.getExportPath2("two.jpg")).exists());
        assertEquals("receipt.jpg", ((TextView) activity.findViewById(R.id.yj)).getText().toString());

        activity.findViewById(R.id.f_).performClick();
        PagesSupport.menu(3);
        PagesSupport.confirm();
        assertFalse(new File(renamed).exists());
        // After the confirm the file is deleted, the adapter drops to one item, and the title
        // switches to the remaining file.
        assertEquals(1, activity.pagerAdapter.getCount());
        assertEquals("one.jpg", ((TextView) activity.findViewById(R.id.yj)).getText().toString());
    }

    @Test
    public void refusesEmptyOrTakenNamesAndClosesAfterTheLastDelete() throws Exception {
        String one = DocUtils.getExportPath2("scan.page.png");
        String two = DocUtils.getExportPath2("two.png");
        DocUtils.copyFile(DocUtils.getJsonImagePath(PagesSupport.page(200, 100, Color.RED, Color.BLUE)), one);
        // two.png sits in the folder but not in the viewer's list, so the clash found below comes
        // from the files on disk, not from the list.
        DocUtils.copyFile(one, two);
        List<String> files = new ArrayList<>();
        files.add(one);
        PagesSupport.params().put("image_view_list", files);
        PagesSupport.params().put("image_view_current", one);
        ImageViewActivity activity = Robolectric.buildActivity(ImageViewActivity.class).setup().get();

        activity.findViewById(R.id.f_).performClick();
        PagesSupport.menu(2);
        // the base name is offered without its extension (only the last dot splits)
        assertEquals("scan.page", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.p6)).getText().toString());
        PagesSupport.input("");
        // An empty name is refused with the gw toast.
        assertEquals(activity.getString(R.string.gw), ShadowToast.getTextOfLatestToast());
        PagesSupport.input("two");
        // A name whose file already exists is refused with the fm toast. The dialog stays open,
        // both files stay in place and the title is unchanged.
        assertEquals(activity.getString(R.string.fm), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(new File(one).exists());
        assertTrue(new File(two).exists());
        assertEquals("scan.page.png", ((TextView) activity.findViewById(R.id.yj)).getText().toString());

        // The rename dialog stays up after a refusal, so it is dismissed before the menu is used
        // again.
        ShadowDialog.getLatestDialog().dismiss();
        activity.findViewById(R.id.f_).performClick();
        PagesSupport.menu(3);
        PagesSupport.confirm();
        assertFalse(new File(one).exists());
        // With its only file deleted the viewer has nothing left to show and finishes.
        assertTrue(activity.isFinishing());
    }
}
