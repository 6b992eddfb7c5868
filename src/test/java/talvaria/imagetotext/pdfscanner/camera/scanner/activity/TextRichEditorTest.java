/*
 * Checks that TextEditorActivity's buttons reach its RichEditor as javascript: URLs, read back
 * through Robolectric's ShadowWebView. Until the setup page reports it has finished, commands wait
 * in editor.pending. Calling onPageFinished sends them, and commands from later clicks are loaded
 * at once, so each check reads the last loaded URL. The bold button's icon and the tool panel's
 * colour bar are checked the same way.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.momohe.acfun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import talvaria.imagetotext.pdfscanner.camera.scanner.views.ColorPickerView;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.RichEditor;

/** The rich-text demo sends its format commands to the editor page. */
@RunWith(RobolectricTestRunner.class)
public class TextRichEditorTest {

    @Test
    public void formatButtonsRunEditorCommands() {
        TextEditorActivity activity = Robolectric.buildActivity(TextEditorActivity.class).setup().get();
        RichEditor editor = activity.editor;
        ShadowWebView web = shadowOf(editor);
        // The first load is the editor's setup page, before any command.
        assertEquals(RichEditor.SETUP_HTML, web.getLastLoadedUrl());
        // commands wait until the editor page has loaded
        assertTrue(editor.pending.contains("javascript:RE.setBaseFontSize('18px');"));
        web.getWebViewClient().onPageFinished(editor, RichEditor.SETUP_HTML);
        // An empty queue shows that finishing the setup page sent every waiting command.
        assertTrue(editor.pending.isEmpty());

        ImageView bold = activity.findViewById(R.id.ho);
        bold.performClick();
        assertEquals("javascript:RE.setBold();", web.getLastLoadedUrl());
        // The bold icon swaps between two mipmap resources on each click, checked by the resource
        // each drawable was created from.
        assertEquals(R.mipmap.a3, shadowOf(bold.getDrawable()).getCreatedFromResId());
        bold.performClick();
        assertEquals(R.mipmap.a2, shadowOf(bold.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.hj).performClick();
        assertEquals("javascript:RE.setJustifyCenter();", web.getLastLoadedUrl());
        activity.findViewById(R.id.a0m).performClick();
        assertEquals("javascript:RE.setFontSize(100);", web.getLastLoadedUrl());
        activity.findViewById(R.id.hq).performClick();
        assertEquals("javascript:RE.insertImage('http://www.photos.example/dachshund/image/7.21/7.21_3_thumb.JPG', 'dachshund');",
                web.getLastLoadedUrl());

        // the tool panel opens; the colour bar sets the text colour (left end is black)
        activity.findViewById(R.id.hx).performClick();
        assertEquals(View.VISIBLE, activity.toolPanel.getVisibility());
        ColorPickerView picker = activity.findViewById(R.id.k4);
        // One ACTION_DOWN at x 0, y 5, with the same down and event time, is enough for the picker
        // to send its colour.
        long now = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 5, 0));
        // The colour goes out as a six-digit hex string inside setTextColor.
        assertEquals("javascript:RE.setTextColor('#000000');", web.getLastLoadedUrl());
    }
}
