package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.TextEditorActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ColorPickerView;

/**
 * Sets the picked colour as the text colour of the TextEditorActivity it was created for.
 */
public class ColorPickerListener implements ColorPickerView.ColorListener {

    public final TextEditorActivity activity;

    public ColorPickerListener(TextEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onColorChanged(int color) {
        activity.editor.setTextColor(color);
    }

}
