/*
 * Tests the tag editor and the search screen, both reached from the doc list. Each test writes
 * tagged docs through writeDoc and moves between screens with the DocumentsSupport helpers. It
 * then checks the screen's lists and what is written to disk or to the user settings. childWithTag
 * finds a chip in a layout by the view tag the screen sets to the tag's text.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocumentsSupport.*;

import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import com.momohe.acfun.R;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.scan.util.DocUtils;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;

/** Editing a document's tags, and searching by title and by tag. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTagSearchTest {

    @Before
    public void setUp() {
        reset();
    }

    @After
    public void tearDown() {
        reset();
    }

    /**
     * Checks only direct children and returns the first one whose view tag equals the text. When
     * none matches it throws an AssertionError naming the tag, so a missing chip fails the test
     * with a clear message.
     */
    static View childWithTag(RelativeLayout layout, String tag) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (tag.equals(layout.getChildAt(i).getTag())) {
                return layout.getChildAt(i);
            }
        }
        throw new AssertionError("no " + tag);
    }

    /** From the folder's item menu, type one tag, pick a suggestion, drop a chip, save. */
    @Test
    public void editTags() throws Exception {
        // Home's tags feed the suggestions, and Draft starts with the tag old.
        writeDoc("Home", 1, new int[]{Color.RED}, "house", "bills");
        String draft = writeDoc("Work/Draft", 1, new int[]{Color.BLUE}, "old");
        DocListActivity list = openDocList();
        tapRow(list.docListView, indexOf(list.docListView.items, "Work"));
        DocListMoreActivity more = (DocListMoreActivity) startNext(DocListMoreActivity.class);
        View row = more.listView.adapter.getView(0, null, more.listView);
        row.findViewById(R.id.f_).performClick();
        // Row 3 of the item menu edits tags, and the doc path is stored in the params before the
        // editor starts.
        pick(dialog(), 3);
        assertEquals(draft, MainActivity.getParams(more).get("open_list_path"));

        TagAddActivity tags = (TagAddActivity) startNext(TagAddActivity.class);
        // Done on the input adds the typed tag, the suggestion click adds bills, and pa on the old
        // chip removes it, which leaves the order asserted below.
        tags.tagInput.setText("urgent");
        tags.tagInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        childWithTag(tags.suggestedTagLayout, "bills").performClick();
        childWithTag(tags.selectedTagLayout, "old").findViewById(R.id.pa).performClick();
        assertEquals(Arrays.asList("urgent", "bills"), tags.tags);
        // dg saves the list into the doc's tag array and closes the screen.
        tags.findViewById(R.id.dg).performClick();
        JSONArray saved = readDoc(draft).getJSONArray("tag");
        assertEquals("[\"urgent\",\"bills\"]", saved.toString());
        assertTrue(tags.isFinishing());
    }

    /** Title search over all folders (kept in history, cleared by fx); a tag lists its docs; a result opens. */
    @Test
    public void searchByTitleAndTag() throws Exception {
        // Two titles contain Invoice in different folders, and two docs share the tag tax.
        writeDoc("Invoice March", 1, new int[]{Color.RED}, "tax");
        String april = writeDoc("Work/Invoice April", 1, new int[]{Color.BLUE});
        writeDoc("Letter", 1, new int[]{Color.GREEN}, "tax");
        DocListActivity list = openDocList();
        list.findViewById(R.id.g5).performClick();
        DocSearchActivity search = (DocSearchActivity) startNext(DocSearchActivity.class);

        search.searchInput.setText("Invoice");
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(2, search.resultListView.items.size());
        // The query is stored in the search_history setting as a JSON array, and ma is hidden
        // after a search.
        assertEquals("[\"Invoice\"]", DocUtils.getUserSetting(search, "search_history"));
        assertEquals(View.GONE, search.findViewById(R.id.ma).getVisibility());

        // a document in a locked folder opens only after the folder's password
        DocUtils.saveStringSetting(search, new java.io.File(april).getParent() + "_password", "1111");
        tapRow(search.resultListView, indexOf(search.resultListView.items, "Invoice April"));
        assertNull(org.robolectric.Shadows.shadowOf(search).getNextStartedActivity());
        enter(dialog(), "1111");
        // After the stored value is typed, the doc opens in ImageListOne with its path in the
        // params.
        assertEquals(ImageListOne.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(april, MainActivity.getParams(search).get("open_list_path"));

        search.onBackPressed();
        childWithTag(search.tagsLayout, "tax").performClick();
        // Compared as sets, so the order of the results is not checked.
        assertEquals(new java.util.TreeSet<>(Arrays.asList("Invoice March", "Letter")), new java.util.TreeSet<>(titles(search.resultListView.items)));
        // the tag's header row above the results opens nothing
        tapRow(search.resultListView, 0);
        assertNull(org.robolectric.Shadows.shadowOf(search).getNextStartedActivity());

        search.findViewById(R.id.fx).performClick();
        // fx empties the stored history and removes its views.
        assertEquals("[]", DocUtils.getUserSetting(search, "search_history"));
        assertEquals(0, search.historyLayout.getChildCount());
    }
}
