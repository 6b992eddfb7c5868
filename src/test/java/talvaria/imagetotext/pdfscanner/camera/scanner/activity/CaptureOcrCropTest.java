/*
 * Runs ImageClipBlackActivity on a one-page document built by TextSupport, whose page image holds
 * rendered text and is stored turned by -90 degrees. The test picks English in the language
 * dialog, turns the page back and confirms. It then expects TextViewActivity to be started and the
 * recognised text to be stored in the document's text object under the page name. The same text
 * must also appear in the temp_text file named by text_view_path.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.momohe.acfun.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.AnchoredListDialog;
import app.scan.util.DocUtils;

/** One text page is turned upright, its language picked, and recognised into the document. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureOcrCropTest {

    @Before
    public void setUp() throws Exception {
        CaptureSupport.reset();
        TextSupport.setUp();
    }

    @Test
    public void rotatedPageIsRecognisedIntoTheDocument() throws Exception {
        // The page image is 900x400; after the -90 turn the stored file is 400 wide, so the later
        // width of 900 proves the turn back.
        String page = TextSupport.page(900, 400, "HELLO SCANNER");
        // The camera stored the shot sideways: turn it back with the two rotate buttons.
        DocUtils.saveBitmapJpeg(DocUtils.rotateBitmap(android.graphics.BitmapFactory.decodeFile(
                DocUtils.getJsonImagePath(page)), -90), DocUtils.getJsonImagePath(page));
        String docPath = TextSupport.doc("Scan20240103100000", 0, new String[]{page});
        // As CameraActivity.saveAndOpen puts it for a one-page text shot.
        CaptureSupport.putParam("open_list_path", docPath);
        ImageClipBlackActivity clip = Robolectric.buildActivity(ImageClipBlackActivity.class).setup().get();
        CaptureSupport.await(() -> clip.imageLayout.pointView.topLeft != null);
        // Before any choice, the label shows the default language text.
        assertEquals("Chinese and English", ((TextView) clip.findViewById(R.id.yk)).getText().toString());

        clip.findViewById(R.id.f0).performClick();
        AnchoredListDialog languages = (AnchoredListDialog) ShadowDialog.getLatestDialog();
        // The dialog's listener is called directly with index 1 in place of tapping a row.
        languages.listener.onSelected(1);
        assertEquals("ENG", clip.selectedLang);
        assertEquals("English", ((TextView) clip.findViewById(R.id.yk)).getText().toString());

        clip.findViewById(R.id.g1).performClick();
        // processing is polled until false before the bitmap width is read.
        CaptureSupport.await(() -> !clip.processing);
        assertEquals(900, clip.bitmap.getWidth());

        clip.findViewById(R.id.gd).performClick();
        CaptureSupport.await(() -> !clip.processing);

        assertEquals(TextViewActivity.class.getName(), CaptureSupport.nextStarted().getComponent().getClassName());
        String text = new JSONObject(DocUtils.readFileToString(docPath)).getJSONObject("text").getString(page);
        // Spaces are dropped before matching, so a result with different word spacing still
        // passes; the text itself is the failure message.
        assertTrue(text, text.replace(" ", "").contains("HELLOSCANNER"));
        String viewPath = (String) TextSupport.params().get("text_view_path");
        assertEquals(DocUtils.getTempImagePath("temp_text"), viewPath);
        // The document and the temp_text file must hold the same string for this page.
        assertEquals(text, new JSONObject(DocUtils.readFileToString(viewPath)).getJSONObject("text").getString(page));
    }
}
