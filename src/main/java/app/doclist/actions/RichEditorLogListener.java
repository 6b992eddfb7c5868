/*
 * Logs the rich editor's full HTML under the tag mEditor on each text change; the activity passed
 * to the constructor is not stored.
 */
package app.doclist.actions;

import android.util.Log;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.TextEditorActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.RichEditor;

public class RichEditorLogListener implements RichEditor.OnTextChangeListener {

    public RichEditorLogListener(TextEditorActivity activity) {
    }

    @Override
    public void onTextChange(String html) {
        Log.d("mEditor", "html文本：" + html);
    }
}
