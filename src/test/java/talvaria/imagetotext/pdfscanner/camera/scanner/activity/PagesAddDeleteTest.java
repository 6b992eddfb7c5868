/*
 * Drives the page-list screens of one stored document through Robolectric and checks the
 * document's JSON file after each action, through the "img" array that PagesSupport.read returns.
 * Each test builds page images and a document with PagesSupport. It puts the document path into
 * the shared params map under open_list_path, and only then builds the activity, which reads that
 * key as it starts. The first test takes the grid screen ImageListOne through adding, duplicating
 * and deleting pages. The second takes the ImageListActivity editor through deleting the page on
 * show until the document itself is gone.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;

import app.scan.util.DocUtils;

import com.momohe.acfun.R;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import talvaria.imagetotext.pdfscanner.camera.scanner.views.ImageListItem;

/** ImageListOne adds a picked image, duplicates a selected page and deletes pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagesAddDeleteTest {

    /**
     * Called before every test, because both tests write into the shared params map and create
     * document files on disk.
     */
    @Before
    public void setUp() {
        PagesSupport.reset();
    }

    @Test
    public void addsDuplicatesAndDeletesPages() throws Exception {
        String p1 = PagesSupport.page(300, 400, Color.RED, Color.RED);
        String doc = PagesSupport.doc("Letters", 1, p1);
        PagesSupport.params().put("open_list_path", doc);
        // setup() takes the activity through create, start and resume, so the one-page list is
        // already loaded when the first assertion reads the doc.
        ImageListOne activity = Robolectric.buildActivity(ImageListOne.class).setup().get();
        assertEquals(1, PagesSupport.read(doc).getJSONArray("img").length());

        // fr: the picker's chosen file is copied in under a new id and appended
        activity.findViewById(R.id.fr).performClick();
        // The click only records the outgoing intent and the picker never runs, so the test plays
        // its part by returning a result further down.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        String photo = DocUtils.getJsonImagePath(PagesSupport.page(200, 200, Color.BLUE, Color.BLUE));
        // The blue 200x200 page is copied into the public Pictures folder, so the path the picker
        // hands back lies outside the document's own storage.
        File picked = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "blue.jpg");
        picked.getParentFile().mkdirs();
        DocUtils.copyFile(photo, picked.getPath());
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picked.getPath());
        // receiveResult delivers the list under EXTRA_RESULT to the activity's result handler. The
        // doc then grows from 1 to 2 images, and the new entry at index 1 is blue when sampled at
        // its centre (100,100).
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, chosen));
        JSONArray img = PagesSupport.read(doc).getJSONArray("img");
        assertEquals(2, img.length());
        assertTrue(PagesSupport.near(PagesSupport.decode(DocUtils.getJsonImagePath(img.getString(1))).getPixel(100, 100), Color.BLUE));

        // menu "Select", tick page 1, ua duplicates it at the end
        activity.findViewById(R.id.f_).performClick();
        PagesSupport.menu(0);
        ((ImageListItem) activity.itemContainer.getChildAt(0)).performClick();
        // The tap has to leave tile 0 in CHECK_SE, because the ua click that follows acts on the
        // ticked tiles.
        assertEquals(ImageListItem.ImageListItemState.CHECK_SE, ((ImageListItem) activity.itemContainer.getChildAt(0)).getItemState());
        activity.findViewById(R.id.ua).performClick();
        img = PagesSupport.read(doc).getJSONArray("img");
        assertEquals(3, img.length());
        // The copy is appended: 3 images, with the new one at index 2 red like page 1, sampled
        // inside its 300x400 area.
        assertTrue(PagesSupport.near(PagesSupport.decode(DocUtils.getJsonImagePath(img.getString(2))).getPixel(100, 100), Color.RED));

        // select the first two pages, delete them after confirming
        activity.findViewById(R.id.f_).performClick();
        PagesSupport.menu(0);
        ((ImageListItem) activity.itemContainer.getChildAt(0)).performClick();
        ((ImageListItem) activity.itemContainer.getChildAt(1)).performClick();
        activity.findViewById(R.id.ud).performClick();
        // The delete waits on a confirmation dialog, which PagesSupport.confirm accepts.
        PagesSupport.confirm();
        img = PagesSupport.read(doc).getJSONArray("img");
        assertEquals(1, img.length());
        // Pages 0 and 1 (p1 and the blue page) are removed, so the one left is the red duplicate,
        // listed under its own id rather than p1. The image file of p1 is also gone from disk.
        assertFalse(img.getString(0).equals(p1));
        assertFalse(new File(DocUtils.getJsonImagePath(p1)).exists());

        // deleting the last page removes the doc file and closes the screen
        activity.findViewById(R.id.f_).performClick();
        PagesSupport.menu(0);
        ((ImageListItem) activity.itemContainer.getChildAt(0)).performClick();
        activity.findViewById(R.id.ud).performClick();
        PagesSupport.confirm();
        // With no page left, the whole document file is deleted rather than saved empty, and the
        // screen closes.
        assertFalse(new File(doc).exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editorDeletesTheShownPageThenTheDocWithItsLastPage() throws Exception {
        String p1 = PagesSupport.page(300, 400, Color.RED, Color.RED);
        String p2 = PagesSupport.page(300, 400, Color.GREEN, Color.GREEN);
        String p3 = PagesSupport.page(300, 400, Color.BLUE, Color.BLUE);
        String doc = PagesSupport.doc("Forms", 1, p1, p2, p3);
        PagesSupport.params().put("open_list_path", doc);
        // The editor starts on the middle page, index 1 of three.
        PagesSupport.params().put("open_list_current", 1);
        ImageListActivity activity = Robolectric.buildActivity(ImageListActivity.class).setup().get();
        // Pages load asynchronously, so nothing is pressed until the pager holds a view tagged 1
        // and the shown page's source bitmap exists.
        PagesSupport.await(() -> activity.viewPager.findViewWithTag(1) != null && activity.sourceBitmap != null);
        assertEquals(1, activity.viewPager.getCurrentItem());

        // After fx and the confirm, the shown page p2 is gone, while p1 and p3 keep their order.
        // The activity stays open because pages remain.
        activity.findViewById(R.id.fx).performClick();
        PagesSupport.confirm();
        settle(activity);
        JSONArray img = PagesSupport.read(doc).getJSONArray("img");
        assertEquals(2, img.length());
        assertEquals(p1, img.getString(0));
        assertEquals(p3, img.getString(1));
        assertFalse(activity.isFinishing());

        // Two more rounds leave no page. The second one removes the document file and finishes the
        // screen.
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.fx).performClick();
            PagesSupport.confirm();
            settle(activity);
        }
        assertFalse(new File(doc).exists());
        assertTrue(activity.isFinishing());
    }

    // lets the page preview work started by a reload finish, as it does before a user's next tap
    private static void settle(ImageListActivity activity) throws Exception {
        // Order matters here: first wait for loadingEdits to clear, then idle, so the work queued
        // when loading ends has run before the next click.
        PagesSupport.await(() -> !activity.loadingEdits);
        PagesSupport.idle();
    }
}
