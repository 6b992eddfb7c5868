/*
 * With goto_trans set in params, ImageToTextActivity recognises the doc and finishes by itself. It
 * puts the text in the text_trans_original param and starts TextTransActivity. The first test then
 * starts the translator with that intent and waits for the server's answer, shown as the target
 * code in brackets before the text. It then changes the target language through the
 * AnchoredListDialog. The second test draws a page with no letters and expects a toast and no next
 * activity.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import app.dialog.AnchoredListDialog;

import com.momohe.acfun.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** With goto_trans the pages are recognised and their text goes to TextTransActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextTranslateTest {

    @Before
    public void setUp() throws Exception {
        TextSupport.setUp();
    }

    @Test
    public void recognisedTextIsTranslatedIntoThePickedLanguage() throws Exception {
        String page = TextSupport.page(900, 300, "GOOD MORNING");
        String doc = TextSupport.doc("Trans1", 0, new String[]{page});
        TextSupport.params().put("open_list_path", doc);
        TextSupport.params().put("goto_trans", 1);
        ImageToTextActivity ocr = Robolectric.buildActivity(ImageToTextActivity.class).setup().get();
        // Recognition runs in the background, so the test waits for the activity to close itself.
        TextSupport.await(ocr::isFinishing);
        Intent next = TextSupport.nextStarted();
        assertEquals(TextTransActivity.class.getName(), next.getComponent().getClassName());
        // The original text reaches the translator through the shared params, not through the
        // intent.
        assertEquals("GOOD MORNING", TextSupport.params().get("text_trans_original"));

        TextTransActivity trans = Robolectric.buildActivity(TextTransActivity.class, next).setup().get();
        TextView result = trans.findViewById(R.id.text_trans_result);
        assertEquals("GOOD MORNING", ((TextView) trans.findViewById(R.id.text_trans_original)).getText().toString());
        // The translation arrives asynchronously, so the result view is polled until it has text.
        TextSupport.await(() -> result.getText().length() > 0);
        assertEquals("[en] GOOD MORNING", result.getText().toString());

        // the dialog leaves out entry 0 (auto): item 4 is entry 5, French
        trans.findViewById(R.id.text_trans_lang).performClick();
        ((AnchoredListDialog) ShadowDialog.getLatestDialog()).listView.performItemClick(null, 4, 4);
        // Choosing an entry sets toLang to the code the next request uses, and the button shows
        // its name.
        assertEquals("fra", trans.toLang);
        assertEquals("French", ((TextView) trans.findViewById(R.id.text_trans_lang)).getText().toString());
        // The earlier English answer already fills the view, so the wait is for the new code
        // prefix, not for non-empty text.
        TextSupport.await(() -> result.getText().toString().startsWith("[fra]"));
        assertEquals("[fra] GOOD MORNING", result.getText().toString());
    }

    @Test
    public void blankPagesGiveNoTranslation() throws Exception {
        // No lines are given, so the page is blank white and recognition finds nothing.
        String page = TextSupport.page(400, 300);
        TextSupport.params().put("open_list_path", TextSupport.doc("Blank1", 0, new String[]{page}));
        TextSupport.params().put("goto_trans", 1);
        ImageToTextActivity ocr = Robolectric.buildActivity(ImageToTextActivity.class).setup().get();
        TextSupport.await(ocr::isFinishing);
        assertEquals("No text was recognized", ShadowToast.getTextOfLatestToast());
        // A null nextStarted shows that no translator was opened.
        assertTrue(TextSupport.nextStarted() == null);
    }
}
