/*
 * Opens ImageListTwo on a one-page type-1 doc that already holds a text and moves the pager to
 * item 1, the TextLayout tagged 1. The test then uses that page's buttons in turn: copy to the
 * clipboard, toggle the mark view, save as a note, and export. The single-note count relies on the
 * html data folder holding no other files when the save runs. Export writes scanner.txt and
 * scanner.doc into the temp folder and then shows DialogShareText. The chosen file's URI travels
 * inside the chooser intent.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.scan.util.DocUtils;

import com.momohe.acfun.R;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogShareText;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.TextLayout;

/** Copy, mark, save as note and export as .txt/.doc from a text page of ImageListTwo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextPageActionsTest {

    @Before
    public void setUp() throws Exception {
        TextSupport.setUp();
    }

    @Test
    public void textPageActions() throws Exception {
        String page = TextSupport.page(300, 300, "M");
        // The text has a line break and a non-ASCII second line, so copy, note and export are each
        // checked to keep both intact.
        TextSupport.params().put("open_list_path", TextSupport.doc("Minutes", 1, new String[]{page}, page, "Meeting at ten\n会议"));
        ImageListTwo activity = Robolectric.buildActivity(ImageListTwo.class).setup().get();
        activity.viewPager.setCurrentItem(1);
        // Idle lets the pager lay out item 1, so findViewWithTag can find its page view.
        TextSupport.idle();
        TextLayout text = (TextLayout) activity.viewPager.findViewWithTag(1);

        activity.findViewById(R.id.dp).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets the page text unchanged, line break included, and a "Done" toast
        // confirms it.
        assertEquals("Meeting at ten\n会议", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Done", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.he).performClick();
        // Each click flips the mark view, so two clicks bring it back to GONE.
        assertEquals(View.VISIBLE, text.markView.getVisibility());
        activity.findViewById(R.id.he).performClick();
        assertEquals(View.GONE, text.markView.getVisibility());

        activity.findViewById(R.id.g3).performClick();
        File[] notes = new File(DocUtils.getHtmlDataPath("")).listFiles();
        // Exactly one file must exist, so the save writes one note.
        assertEquals(1, notes.length);
        JSONObject note = new JSONObject(DocUtils.readFileToString(notes[0].getPath()));
        // The note takes its title from the doc's name and its content from the page text as plain
        // text.
        assertEquals("Minutes", note.getString("title"));
        assertEquals("Meeting at ten\n会议", note.getString("content"));

        // e7: the text file and the word service's document, then a choice of which to share
        activity.findViewById(R.id.e7).performClick();
        // The export runs in the background, so the test waits for the share dialog before reading
        // the files.
        TextSupport.await(() -> ShadowDialog.getLatestDialog() instanceof DialogShareText);
        // trim lets the check ignore any trailing line break the writer adds.
        assertEquals("Meeting at ten\n会议", DocUtils.readFileToString(DocUtils.getTempPath("scanner.txt")).trim());
        String word = DocUtils.readFileToString(DocUtils.getTempPath("scanner.doc"));
        assertTrue(word, word.startsWith("{\\rtf1") && word.contains("Meeting at ten\\par \\u20250?\\u-29778?"));
        ShadowDialog.getLatestDialog().findViewById(R.id.e6).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the share intent under EXTRA_INTENT, and the file URI sits in that
        // inner intent's EXTRA_STREAM.
        Uri shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(shared.toString(), shared.toString().endsWith("scanner.doc"));
    }
}
