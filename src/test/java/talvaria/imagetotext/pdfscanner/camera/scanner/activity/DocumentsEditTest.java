/*
 * Checks the document editing actions end to end against files written into the app's storage.
 * Each test writes documents with writeDoc and opens the document list. It reaches an action
 * either by long pressing a row and using the bottom bar, or by opening a folder and using a row's
 * menu. It then answers the dialogs and checks files, user_settings, the shared params or the
 * images inserted into the gallery. reset runs before and after each test so documents, params and
 * settings do not carry over.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocumentsSupport.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import com.momohe.acfun.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.camera.scan.OcrUtils;
import app.scan.util.DocUtils;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;

/** Rename, delete, password, move and copy, and saving pages to the gallery. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentsEditTest {

    @Before
    public void setUp() {
        reset();
    }

    @After
    public void tearDown() {
        reset();
    }

    /**
     * Builds the row view through the adapter and calls the long-click listener directly, with the
     * row index used as both position and id.
     */
    static void longPress(DocListActivity list, String title) throws Exception {
        int i = indexOf(list.docListView.items, title);
        View row = list.docListView.adapter.getView(i, null, list.docListView);
        list.docListView.getOnItemLongClickListener().onItemLongClick(list.docListView, row, i, i);
        idle();
    }

    static DocListMoreActivity openFolder(DocListActivity list, String name) throws Exception {
        // Tapping a folder row starts DocListMoreActivity, which is then taken from the started
        // intents.
        tapRow(list.docListView, indexOf(list.docListView.items, name));
        return (DocListMoreActivity) startNext(DocListMoreActivity.class);
    }

    /**
     * item is a position in the menu dialog opened by the row's f_ button; these tests use 5 to
     * rename and 7 to copy.
     */
    static void itemMenu(DocListMoreActivity more, String title, int item) throws Exception {
        View row = more.listView.adapter.getView(indexOf(more.listView.items, title), null, more.listView);
        row.findViewById(R.id.f_).performClick();
        pick(dialog(), item);
    }

    /** Rename from the folder's item menu; delete from the edit bar removes JSON, pages, _edit copies and a table doc's .xls files. */
    @Test
    public void renameAndDelete() throws Exception {
        String draft = writeDoc("Work/Draft", 1, new int[]{Color.RED});
        String alpha = writeDoc("Alpha", 3, new int[]{Color.RED, Color.BLUE});
        JSONArray pages = readDoc(alpha).getJSONArray("img");
        // a table doc: each recognised page maps to its .xls
        JSONObject doc = readDoc(alpha);
        // Each page id p gets a file stored under the id px and a text entry mapping p to px, so
        // each page is tied to its .xls.
        for (int i = 0; i < pages.length(); i++) {
            DocUtils.writeStringToFile(DocUtils.getJsonImagePath(pages.getString(i) + "x"), "xls");
            doc.getJSONObject("text").put(pages.getString(i), pages.getString(i) + "x");
        }
        // The edited JSON is written back before the list opens, so the delete step sees the
        // mapping.
        DocUtils.writeStringToFile(alpha, doc.toString());
        // An _edit copy of the first page is added so the test can check that delete removes it as
        // well.
        DocUtils.copyFile(DocUtils.getJsonImagePath(pages.getString(0)), DocUtils.getJsonImagePath(pages.getString(0)) + "_edit");
        // the cloud copy of an .xls goes with it
        File remoteXls = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cos/" + OcrUtils.md5("") + "-YOUR_APP_ID/image[EXP]" + pages.getString(0) + "x");
        // The file sits under the files directory's cos folder and its name ends with the first
        // page's .xls id; the test only checks that it disappears.
        remoteXls.getParentFile().mkdirs();
        remoteXls.createNewFile();
        DocListActivity list = openDocList();

        // Draft lies in Work, so its rename goes through the folder screen's item menu.
        DocListMoreActivity more = openFolder(list, "Work");
        // a name that can't be written leaves the document where it was
        itemMenu(more, "Draft", 5);
        enter(dialog(), "Q1/Final");
        assertTrue(new File(draft).exists());
        // The second try succeeds: the JSON moves to Work/Final, the old path is gone and the
        // folder list shows only the new title.
        itemMenu(more, "Draft", 5);
        enter(dialog(), "Final");
        assertFalse(new File(draft).exists());
        assertTrue(new File(DocUtils.getDocDataPath("Work/Final")).exists());
        assertEquals(Arrays.asList("Final"), titles(more.listView.items));

        // The long press turns on edit mode and selects Alpha for the bar actions that follow.
        longPress(list, "Alpha");
        assertTrue(list.docListView.getEditMode());
        // bj opens a confirmation dialog, and ff confirms the deletion.
        list.bottomBar.findViewById(R.id.bj).performClick();
        idle();
        dialog().findViewById(R.id.ff).performClick();
        idle();
        assertFalse(new File(alpha).exists());
        // For each page, both the image and its .xls file must be gone.
        for (int i = 0; i < pages.length(); i++) {
            assertFalse(new File(DocUtils.getJsonImagePath(pages.getString(i))).exists());
            assertFalse(new File(DocUtils.getJsonImagePath(pages.getString(i) + "x")).exists());
        }
        assertFalse(new File(DocUtils.getJsonImagePath(pages.getString(0)) + "_edit").exists());
        // The remote copy is polled rather than checked at once, because its removal may finish
        // after the screen has settled.
        await(() -> !remoteXls.exists());
        assertFalse(titles(list.docListView.items).contains("Alpha"));
        assertFalse(list.docListView.getEditMode());
    }

    /** The bar's password action stores <path>_password; changing it asks the old one first. */
    @Test
    public void setAndChangePassword() throws Exception {
        String alpha = writeDoc("Alpha", 1, new int[]{Color.RED});
        DocListActivity list = openDocList();
        // The password is read from the activity's own user_settings, keyed by the document path
        // plus _password.
        android.content.SharedPreferences prefs = list.getSharedPreferences("user_settings", Context.MODE_PRIVATE);

        longPress(list, "Alpha");
        list.bottomBar.findViewById(R.id.bh).performClick();
        idle();
        // Two different entries are refused with toast gu and nothing is stored; the dialog is
        // then answered with a matching pair.
        enter(dialog(), "1111", "2222");
        assertEquals(list.getString(R.string.gu), ShadowToast.getTextOfLatestToast());
        enter(dialog(), "1111", "1111");
        assertEquals("1111", prefs.getString(alpha + "_password", ""));

        // Alpha now has a password, so the same action first asks for it: 9999 is refused with
        // toast h1, and 1111 passes and leads to the pair dialog for the new password.
        longPress(list, "Alpha");
        list.bottomBar.findViewById(R.id.bh).performClick();
        idle();
        enter(dialog(), "9999");
        assertEquals(list.getString(R.string.h1), ShadowToast.getTextOfLatestToast());
        enter(dialog(), "1111");
        enter(dialog(), "2468", "2468");
        assertEquals("2468", prefs.getString(alpha + "_password", ""));
    }

    /** Move from the bar into a folder; copy from the item menu makes fresh page ids. */
    @Test
    public void moveAndCopy() throws Exception {
        writeDoc("Archive/Old", 1, new int[]{Color.GRAY});
        String alpha = writeDoc("Alpha", 1, new int[]{Color.RED});
        String draft = writeDoc("Work/Draft", 1, new int[]{Color.BLUE});
        DocListActivity list = openDocList();

        longPress(list, "Alpha");
        // bi starts a move; the shared params record move_item_is_copy as 0 before
        // DocListMoveActivity opens.
        list.bottomBar.findViewById(R.id.bi).performClick();
        idle();
        assertEquals(0, MainActivity.getParams(list).get("move_item_is_copy"));
        DocListMoveActivity move = (DocListMoveActivity) startNext(DocListMoveActivity.class);
        // Tapping Archive picks the target folder and fa confirms, after which Alpha's JSON exists
        // only as Archive/Alpha.
        tapRow(move.listView, indexOf(move.listView.items, "Archive"));
        move.findViewById(R.id.fa).performClick();
        idle();
        assertFalse(new File(alpha).exists());
        assertTrue(new File(DocUtils.getDocDataPath("Archive/Alpha")).exists());

        DocListMoreActivity more = openFolder(list, "Work");
        // Item 7 opens the same move screen in copy mode, with move_item_is_copy set to 1 and the
        // title set to cs.
        itemMenu(more, "Draft", 7);
        assertEquals(1, MainActivity.getParams(more).get("move_item_is_copy"));
        DocListMoveActivity copy = (DocListMoveActivity) startNext(DocListMoveActivity.class);
        assertEquals(copy.getString(R.string.cs), ((android.widget.TextView) copy.findViewById(R.id.yj)).getText().toString());
        // Confirming without picking a folder copies into the root, so the copy is at Draft while
        // Work/Draft stays in place.
        copy.findViewById(R.id.fa).performClick();
        idle();
        assertTrue(new File(draft).exists());
        String copied = DocUtils.getDocDataPath("Draft");
        // The copy's first page id must differ from the source's and point to a non-empty image,
        // so the two documents do not share page files.
        String oldId = readDoc(draft).getJSONArray("img").getString(0);
        String newId = readDoc(copied).getJSONArray("img").getString(0);
        assertNotEquals(oldId, newId);
        assertTrue(new File(DocUtils.getJsonImagePath(newId)).length() > 0);
    }

    /** The bar's gallery action inserts every page (the _edit copy where there is one), and says so once. */
    @Test
    public void savePagesToGallery() throws Exception {
        // Registers the MediaProvider whose inserted list is counted and decoded below.
        MediaProvider.register();
        String alpha = writeDoc("Alpha", 1, new int[]{Color.RED, Color.BLUE});
        writeDoc("Beta", 1, new int[]{Color.YELLOW, Color.YELLOW, Color.YELLOW});
        // Alpha's first page gets a green _edit copy, so the export shows green if the edit is
        // used and red if the original is.
        String first = DocUtils.getJsonImagePath(readDoc(alpha).getJSONArray("img").getString(0));
        Bitmap edited = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        edited.eraseColor(Color.GREEN);
        DocUtils.saveBitmapJpeg(edited, first + "_edit");
        DocListActivity list = openDocList();

        longPress(list, "Alpha");
        // With edit mode on after the long press, tapping Beta adds it to the selection, giving 2
        // + 3 = 5 pages.
        tapRow(list.docListView, indexOf(list.docListView.items, "Beta"));
        list.bottomBar.findViewById(R.id.bk).performClick();
        // The export finishes with a toast, so waiting for one ensures all inserts are done before
        // counting.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(5, MediaProvider.inserted.size());
        assertEquals(1, ShadowToast.shownToastCount());
        ArrayList<Integer> colors = new ArrayList<>();
        for (File f : MediaProvider.inserted) {
            Bitmap b = BitmapFactory.decodeFile(f.getPath());
            // Pixel (30, 5) lies inside every page, including the 60 by 80 edit.
            colors.add(b.getPixel(30, 5));
        }
        // Dropping strongly red colours removes Beta's yellow pages and would also drop Alpha's
        // red original, so a green first entry shows the _edit copy was used and a blue second
        // entry shows Alpha's page order was kept.
        colors.removeIf(c -> Color.red(c) > 200); // Beta's yellow pages
        assertTrue(Color.green(colors.get(0)) > 200 && Color.red(colors.get(0)) < 60);
        assertTrue(Color.blue(colors.get(1)) > 200 && Color.red(colors.get(1)) < 60);
        assertEquals(list.getString(R.string.aa), ShadowToast.getTextOfLatestToast());
    }
}
