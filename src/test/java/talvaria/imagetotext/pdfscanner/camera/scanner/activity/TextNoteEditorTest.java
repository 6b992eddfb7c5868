/*
 * Covers HtmlEditorActivity, whose RichEditor is a WebView driven through javascript: URLs that
 * reports its content back through URLs in RichEditor's callback scheme. The first test checks the
 * required-field toasts, the bold, undo and redo commands, and copying a picked gallery image into
 * htmlData/image. It also checks that saving writes one JSON note and leaves dg hidden with e4
 * shown. The second test opens a stored note through html_path, shows it, and saves it back
 * unchanged after e4.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import app.camera.scan.AppPathUtils;
import app.scan.util.DocUtils;

import com.momohe.acfun.R;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import talvaria.imagetotext.pdfscanner.camera.scanner.views.RichEditor;

/** A new note is written with title and editor content; a gallery image is copied in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextNoteEditorTest {

    @Before
    public void setUp() throws Exception {
        TextSupport.setUp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** What the editor page reports after the user typed. */
    private static void typed(RichEditor editor, String html) throws Exception {
        // URLEncoder writes spaces as '+', so they are swapped for '%20', the percent form of a
        // space, before the URL is handed to the client as if the page had loaded it.
        shadowOf(editor).getWebViewClient().shouldOverrideUrlLoading(editor,
                RichEditor.CALLBACK_SCHEME + URLEncoder.encode(html, "UTF-8").replace("+", "%20"));
    }

    @Test
    public void savesANewNoteWithAnImage() throws Exception {
        HtmlEditorActivity activity = Robolectric.buildActivity(HtmlEditorActivity.class).setup().get();
        RichEditor editor = activity.editor;
        ShadowWebView web = shadowOf(editor);
        // Reports the setup page as loaded, as the WebView would after start-up.
        web.getWebViewClient().onPageFinished(editor, RichEditor.SETUP_HTML);
        assertEquals(View.GONE, activity.findViewById(R.id.e4).getVisibility());

        // title and content are required
        activity.findViewById(R.id.dg).performClick();
        // With both fields empty the title is checked first; the text check comes only once a
        // title is set.
        assertEquals("Enter a title", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.p6)).setText("Trip");
        activity.findViewById(R.id.dg).performClick();
        assertEquals("Enter the note text", ShadowToast.getTextOfLatestToast());

        typed(editor, "Pack bags");
        // Two reported states build the history that undo and redo step through; after the undo
        // the test expects historyIndex 1.
        typed(editor, "<b>Pack</b> bags");
        activity.findViewById(R.id.e_).performClick();
        assertEquals("javascript:RE.setBold();", web.getLastLoadedUrl());
        activity.findViewById(R.id.er).performClick();
        assertEquals("javascript:RE.undo();", web.getLastLoadedUrl());
        assertEquals(1, activity.historyIndex);
        // After undo and redo the page reports the matching content again, so the html reported
        // last is the bold one.
        typed(editor, "Pack bags");
        activity.findViewById(R.id.es).performClick();
        assertEquals("javascript:RE.redo();", web.getLastLoadedUrl());
        typed(editor, "<b>Pack</b> bags");

        // a picked image is copied into htmlData/image and inserted
        File picked = new File(DocUtils.getJsonImagePath(TextSupport.page(200, 100, "A")));
        activity.findViewById(R.id.fr).performClick();
        // getNextStartedActivityForResult keeps the request, so receiveResult can answer it with
        // the chosen paths under select_result.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picked.getPath());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        File[] images = new File(AppPathUtils.getFilePath("htmlData/image")).listFiles();
        assertEquals(1, images.length);
        assertTrue(images[0].getName().endsWith(".jpg"));
        // Equal byte length ties the new file to the picked one, and the insert URL then points at
        // the copy's path, not the source.
        assertEquals(picked.length(), images[0].length());
        assertEquals("javascript:RE.insertImage('" + images[0].getPath() + "', '');", web.getLastLoadedUrl());

        activity.findViewById(R.id.dg).performClick();
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        // Notes are stored one file per note in htmlData, and exactly one is expected after the
        // first save.
        File[] notes = new File(DocUtils.getHtmlDataPath("")).listFiles();
        assertEquals(1, notes.length);
        JSONObject note = new JSONObject(DocUtils.readFileToString(notes[0].getPath()));
        assertEquals("Trip", note.getString("title"));
        // The stored content is the html reported last, not the first text typed.
        assertEquals("<b>Pack</b> bags", note.getString("content"));
        // After saving, dg is hidden and e4 shown, the same state a stored note opens in.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.e4).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.dg).getVisibility());
    }

    @Test
    public void opensAStoredNoteReadOnly() throws Exception {
        String path = DocUtils.getHtmlDataPath("12345");
        // The stored note uses the same {title, content} JSON that the first test reads back.
        DocUtils.writeStringToFile(path, new JSONObject().put("title", "Old").put("content", "<i>kept</i>").toString());
        TextSupport.params().put("html_path", path);
        HtmlEditorActivity activity = Robolectric.buildActivity(HtmlEditorActivity.class).setup().get();
        assertEquals("Old", ((EditText) activity.findViewById(R.id.p6)).getText().toString());
        assertEquals("<i>kept</i>", activity.editor.getHtml());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.e4).getVisibility());
        activity.findViewById(R.id.e4).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dg).getVisibility());
        activity.findViewById(R.id.dg).performClick();
        // Saving without edits must leave the stored content as it was.
        assertEquals("<i>kept</i>", new JSONObject(DocUtils.readFileToString(path)).getString("content"));
    }
}
