/*
 * Backs a confirm dialog: on confirm it deletes the file at the given path and calls
 * refreshSignList so the sign activity's list is rebuilt. On cancel nothing changes.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.SignActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogCheck;

import app.scan.util.DocUtils;

public class SignDeleteListener implements DialogCheck.DialogCheckListener {

    public final SignActivity activity;
    public final String path;

    public SignDeleteListener(SignActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onConfirm() {
        DocUtils.deleteFile(path);
        activity.refreshSignList();
    }

    @Override
    public void onCancel() {
    }
}
