/*
 * Forwards each color picked in the color picker dialog to the sign activity as its pen color.
 * Other picker callbacks keep the adapter's defaults.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.SignActivity;

import app.ui.colorpicker.ColorPickerDialog;

public class SignOptionListener extends ColorPickerDialog.ColorChangeAdapter {

    public final SignActivity activity;

    public SignOptionListener(SignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onColorSelected(int color) {
        activity.setPenColor(color);
    }
}
