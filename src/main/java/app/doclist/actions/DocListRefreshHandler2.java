/*
 * On any message, opens the activity's share dialog for the currently selected paths and then
 * turns edit mode off; the message itself is ignored.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;

public class DocListRefreshHandler2 extends Handler {

    public final DocListMoreActivity activity;

    public DocListRefreshHandler2(DocListMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.showShareDialog(activity.selectedPaths);
        activity.setEditMode(false);
    }
}
