/*
 * Forwards each color picked in the color picker dialog to the annotation activity, which applies
 * it. The listener keeps no state beyond the activity reference.
 */
package app.doclist.actions;

import app.ui.colorpicker.ColorPickerDialog;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageAnnotActivity;

public class AnnotSeekListener extends ColorPickerDialog.ColorChangeAdapter {

    public final ImageAnnotActivity activity;

    public AnnotSeekListener(ImageAnnotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onColorSelected(int color) {
        activity.applyColor(color);
    }
}
