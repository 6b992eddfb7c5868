/*
 * Wraps the camera activity as an HD dialog listener, holding only a final reference to that
 * activity.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.CameraActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogHD;

/**
 * Camera dialog listener
 */
public class CameraDialogListener implements DialogHD.DialogHDListener {
    public final CameraActivity activity;

    public CameraDialogListener(CameraActivity activity) {
        this.activity = activity;
    }
}
