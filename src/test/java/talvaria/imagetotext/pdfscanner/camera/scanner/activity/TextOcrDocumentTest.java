/*
 * Recognises a two-page type-0 doc in ImageToTextActivity through the OCR server that
 * TextSupport.setUp starts. The doc path reaches the activity through the open_list_path param,
 * and the language is picked from an AnchoredListDialog. Recognition runs in the background until
 * the doc file holds a text for each image id. The main button's label changes from "Recognize" to
 * "View result", and clicking it again opens TextViewActivity. The viewer gets its own file path
 * through params, and that file is read back to check the images and texts it carries.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import app.dialog.AnchoredListDialog;

import com.momohe.acfun.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** A type-0 doc opened in ImageToTextActivity is recognised page by page through the OCR server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextOcrDocumentTest {

    @Before
    public void setUp() throws Exception {
        TextSupport.setUp();
    }

    @Test
    public void recognisesEveryPageThenOpensTheText() throws Exception {
        // the first page is over 640000 pixels and is sent downscaled
        String big = TextSupport.page(1200, 800, "HELLO WORLD");
        String small = TextSupport.page(800, 300, "SCANNER 42");
        // No texts are given, so the doc's text object starts empty and both pages still need
        // recognising.
        String doc = TextSupport.doc("Scan20240101", 0, new String[]{big, small});
        TextSupport.params().put("open_list_path", doc);
        ImageToTextActivity activity = Robolectric.buildActivity(ImageToTextActivity.class).setup().get();
        assertEquals("Recognize", ((Button) activity.findViewById(R.id.e3)).getText().toString());

        activity.findViewById(R.id.f0).performClick();
        AnchoredListDialog dialog = (AnchoredListDialog) ShadowDialog.getLatestDialog();
        // The dialog item at position 1 is expected to select the ENG code, shown as "English".
        dialog.listView.performItemClick(null, 1, 1);
        assertEquals("ENG", activity.languageType);
        assertEquals("English", ((TextView) activity.findViewById(R.id.yk)).getText().toString());

        activity.findViewById(R.id.e3).performClick();
        // Both conditions matter: two stored entries show that every page was saved, and scanning
        // false shows the run is over before the button label is checked.
        TextSupport.await(() -> !activity.scanning && TextSupport.read(doc).optJSONObject("text").length() == 2);
        JSONObject text = TextSupport.read(doc).getJSONObject("text");
        assertEquals("HELLO WORLD", text.getString(big));
        assertEquals("SCANNER 42", text.getString(small));
        // After the run, the same button switches its role from starting recognition to showing
        // the result.
        assertEquals("View result", ((Button) activity.findViewById(R.id.e3)).getText().toString());

        activity.findViewById(R.id.e3).performClick();
        Intent next = TextSupport.nextStarted();
        assertEquals(TextViewActivity.class.getName(), next.getComponent().getClassName());
        // The viewer's data is a separate file named by text_view_path, so its contents are
        // checked by reading it back.
        JSONObject shown = TextSupport.read((String) TextSupport.params().get("text_view_path"));
        assertEquals(2, shown.getJSONArray("img").length());
        assertEquals("SCANNER 42", shown.getJSONObject("text").getString(small));
    }
}
