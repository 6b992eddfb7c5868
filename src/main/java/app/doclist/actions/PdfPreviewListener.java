/*
 * Forwards the color chosen in a color picker dialog to the PDF preview screen as its pen color.
 * Other adapter callbacks keep their inherited behavior.
 */
package app.doclist.actions;

import app.ui.colorpicker.ColorPickerDialog;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PdfPreviewActivity;

/**
 * Listener for the PdfPreviewActivity.
 */
public class PdfPreviewListener extends ColorPickerDialog.ColorChangeAdapter {
    public final PdfPreviewActivity activity;

    public PdfPreviewListener(PdfPreviewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onColorSelected(int color) {
        activity.setPenColor(color);
    }
}
