/*
 * Drives the notes tab from start to finish. Notes are written straight into the html data folder
 * as JSON with a title and a content. MainActivity is then opened and the HtmlListActivity shown
 * by Tab2Main is searched, cleared, and used to open, delete and create notes. tearDown empties
 * the static MainActivity.activeInstance and Tab2Main.act so a later test cannot pick up this
 * test's activities. position turns a note title into the ListView position that item clicks and
 * long clicks need.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import app.scan.util.DocUtils;

import com.momohe.acfun.R;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.Tab2Main;

/** Tab 2 lists the notes; search, delete, open and new. */
@RunWith(RobolectricTestRunner.class)
public class TextNotesListTest {

    @Before
    public void setUp() throws Exception {
        TextSupport.setUp();
    }

    @After
    public void tearDown() {
        MainActivity.activeInstance = null;
        Tab2Main.act = null;
    }

    /**
     * Returns the file path so a test can hand it to the editor check or see the file vanish after
     * a delete.
     */
    private static String note(String title, String content) throws Exception {
        String path = DocUtils.getHtmlDataPath(DocUtils.generateTimestampId());
        DocUtils.writeStringToFile(path, new JSONObject().put("title", title).put("content", content).toString());
        return path;
    }

    /** The list position (after the search header) of the note with this title, or -1. */
    private static int position(HtmlListActivity list, String title) throws Exception {
        // Searches filteredItems, which holds the currently shown notes, and adds one for the
        // header row. For example, the note at index 0 sits at list position 1.
        for (int i = 0; i < list.filteredItems.size(); i++) {
            if (list.filteredItems.get(i).getString("title").equals(title)) {
                return i + 1;
            }
        }
        // -1 tells the caller the title is not in the current filter.
        return -1;
    }

    @Test
    public void listsSearchesOpensAndDeletesNotes() throws Exception {
        String shopping = note("Shopping", "<p>milk&nbsp;and eggs</p>");
        String work = note("Work", "<b>quarterly report</b>");
        // empty files in the folder are passed over, whatever their place in the listing
        for (int i = 0; i < 3; i++) {
            DocUtils.writeStringToFile(DocUtils.getHtmlDataPath("damaged" + i), "");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.x_).performClick();
        // The list is read from Tab2Main.act only after idle has let the posted tab switch run.
        TextSupport.idle();
        HtmlListActivity list = (HtmlListActivity) Tab2Main.act.getLocalActivityManager().getCurrentActivity();
        ListView listView = list.listView;
        // Two, not five: the three empty files written above are not counted as notes.
        assertEquals(2, list.filteredItems.size());

        // search matches the raw content; the clear button brings every note back
        list.searchInput.setText("report");
        // Filtering happens on the search editor action, the way the keyboard's search key would
        // send it.
        list.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, list.filteredItems.size());
        // "report" only occurs in the Work note's content, so the match is made against the stored
        // HTML text.
        assertEquals("Work", list.filteredItems.get(0).getString("title"));
        list.headerView.findViewById(R.id.dh).performClick();
        assertEquals(2, list.filteredItems.size());

        int row = position(list, "Shopping");
        // The item id is taken from the adapter at that position, so the click carries the same id
        // a real tap would.
        listView.performItemClick(null, row, listView.getAdapter().getItemId(row));
        Intent next = TextSupport.nextStarted();
        assertEquals(HtmlEditorActivity.class.getName(), next.getComponent().getClassName());
        // The note to edit is passed through the shared params under html_path, not as an intent
        // extra.
        assertEquals(shopping, TextSupport.params().get("html_path"));

        row = position(list, "Work");
        // The long-click listener is called directly, which opens the confirmation dialog that the
        // next line answers.
        listView.getOnItemLongClickListener().onItemLongClick(listView, null, row, listView.getAdapter().getItemId(row));
        ShadowDialog.getLatestDialog().findViewById(R.id.ff).performClick();
        // A delete both removes the note's file and takes it out of the shown list.
        assertFalse(new File(work).exists());
        assertEquals(1, list.filteredItems.size());

        list.findViewById(R.id.cy).performClick();
        assertEquals(HtmlEditorActivity.class.getName(), TextSupport.nextStarted().getComponent().getClassName());
        // A new note starts the same editor with html_path absent, which is how it differs from
        // opening an existing note.
        assertNull(TextSupport.params().get("html_path"));
    }
}
