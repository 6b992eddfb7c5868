/*
 * Checks what the document list shows and how it reacts, using documents, folders, an export file
 * and a password written straight into storage before the screen opens. Each test opens
 * DocListActivity with openDocList, reads the adapter's items or builds a row view, then taps rows
 * or buttons and answers dialogs. It checks the activities started, the toasts, the shared params
 * and user_settings. reset runs before and after each test.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocumentsSupport.*;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.momohe.acfun.R;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.scan.util.DocUtils;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;

/** The document list reached from the tools tab, opening rows, new folders, sorting. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsListTest {

    @Before
    public void setUp() {
        reset();
    }

    @After
    public void tearDown() {
        reset();
    }

    /** Export row first, then the folder and documents, with counts, tags and lock icon. */
    @Test
    public void docListShowsExportRowFoldersAndDocs() throws Exception {
        writeDoc("Receipts/Lunch", 1, new int[]{Color.YELLOW});
        String alpha = writeDoc("Alpha", 1, new int[]{Color.RED, Color.BLUE}, "work", "tax");
        String beta = writeDoc("Beta", 0, new int[]{Color.GREEN});
        // One file in the export folder, which the export row at index 0 counts.
        DocUtils.writeStringToFile(DocUtils.getExportPath2("old.pdf"), "%PDF");
        DocUtils.savePassword(RuntimeEnvironment.getApplication(), beta, "1234");
        // Modification times rise from Receipts to Alpha to Beta, so newest first puts Beta ahead
        // of Alpha.
        new File(DocUtils.getDocDataPath("Receipts")).setLastModified(1000000000000L);
        new File(alpha).setLastModified(1100000000000L);
        new File(beta).setLastModified(1200000000000L);

        // Folders come first; a first start sorts newest first (last_order 1).
        DocListActivity list = openDocList();
        // Index 0 is the export row titled d6, counting the one export; folders and documents
        // start at index 1.
        assertEquals(list.getString(R.string.d6), list.docListView.items.get(0).getString("title"));
        assertEquals(1, list.docListView.items.get(0).getInt("count"));
        assertEquals(Arrays.asList("Receipts", "Beta", "Alpha"), titles(list.docListView.items).subList(1, 4));

        View row = list.docListView.adapter.getView(indexOf(list.docListView.items, "Alpha"), null, list.docListView);
        // i6 shows the page count (two colours give two pages), and ic shows the tags joined by a
        // space.
        assertEquals("2", ((TextView) row.findViewById(R.id.i6)).getText().toString());
        assertEquals("work tax", ((TextView) row.findViewById(R.id.ic)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.mn).getVisibility());
        View locked = list.docListView.adapter.getView(indexOf(list.docListView.items, "Beta"), null, list.docListView);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.mn).getVisibility());
        // Opening the list also stores the root data path in the shared params as doc_save_path.
        assertEquals(DocUtils.getDocDataPath(""), MainActivity.getParams(list).get("doc_save_path"));
        assertTrue(new File(alpha).exists());
    }

    /** A folder opens DocListMoreActivity; a locked doc needs its password (wrong: toast h1). */
    @Test
    public void openFolderAndLockedDoc() throws Exception {
        writeDoc("Receipts/Lunch", 1, new int[]{Color.YELLOW});
        String beta = writeDoc("Beta", 0, new int[]{Color.GREEN});
        DocUtils.savePassword(RuntimeEnvironment.getApplication(), beta, "1234");
        DocListActivity list = openDocList();

        tapRow(list.docListView, indexOf(list.docListView.items, "Receipts"));
        DocListMoreActivity more = (DocListMoreActivity) startNext(DocListMoreActivity.class);
        // The folder screen gets the folder's full data path and lists only what lies inside it.
        assertEquals(DocUtils.getDocDataPath("Receipts"), more.currentFolder);
        assertEquals(Arrays.asList("Lunch"), titles(more.listView.items));

        // Beta has a password, so tapping it opens a password dialog before anything starts.
        tapRow(list.docListView, indexOf(list.docListView.items, "Beta"));
        enter(dialog(), "0000");
        assertEquals(list.getString(R.string.h1), ShadowToast.getTextOfLatestToast());
        // After a wrong password no activity has been started.
        assertNull(nextStarted());
        enter(dialog(), "1234");
        // type 0 (OCR): the page list, then the OCR screen on top of it (latest first here)
        assertEquals(ImageToTextActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(ImageListActivity.class.getName(), nextStarted().getComponent().getClassName());
        // open_list_path carries the opened document's JSON path to the screens just started.
        assertEquals(beta, MainActivity.getParams(list).get("open_list_path"));
    }

    /** The e0 button makes a folder in the current folder; an empty or taken name is refused. */
    @Test
    public void createFolder() throws Exception {
        writeDoc("Alpha", 1, new int[]{Color.RED});
        DocListActivity list = openDocList();

        list.findViewById(R.id.e0).performClick();
        // An empty name is refused with gx, and Alpha, already taken by a document, is refused
        // with gv; Bills is accepted with aa.
        enter(dialog(), "");
        assertEquals(list.getString(R.string.gx), ShadowToast.getTextOfLatestToast());
        enter(dialog(), "Alpha");
        assertEquals(list.getString(R.string.gv), ShadowToast.getTextOfLatestToast());
        enter(dialog(), "Bills");
        assertEquals(list.getString(R.string.aa), ShadowToast.getTextOfLatestToast());
        // The new folder is a directory under the root and appears in the list at once.
        assertTrue(new File(DocUtils.getDocDataPath("Bills")).isDirectory());
        assertTrue(titles(list.docListView.items).contains("Bills"));
    }

    /** The sort menu reorders the rows by title and keeps the choice in user_settings. */
    @Test
    public void sortByTitle() throws Exception {
        writeDoc("Beta", 1, new int[]{Color.RED});
        writeDoc("Alpha", 1, new int[]{Color.RED});
        writeDoc("Gamma", 1, new int[]{Color.RED});
        DocListActivity list = openDocList();

        list.findViewById(R.id.dy).performClick();
        // Option 3 orders titles descending and is saved as last_order 3; option 2 then orders
        // them ascending. subList skips the export row at index 0.
        pick(dialog(), 3);
        assertEquals(Arrays.asList("Gamma", "Beta", "Alpha"), titles(list.docListView.items).subList(1, 4));
        assertEquals(3, list.getSharedPreferences("user_settings", Context.MODE_PRIVATE).getInt("last_order", -1));
        list.findViewById(R.id.dy).performClick();
        pick(dialog(), 2);
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), titles(list.docListView.items).subList(1, 4));
        // Sorting does not turn on edit mode.
        assertFalse(list.docListView.getEditMode());
    }
}
