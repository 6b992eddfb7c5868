package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListActivity;

/**
 * Handler that processes the selected items in the document list and leaves edit mode.
 */
public class DocListRefreshHandler extends Handler {
    public final DocListActivity activity;

    public DocListRefreshHandler(DocListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        DocListActivity a = activity;
        // The selection is handed over before edit mode is left.
        a.showShareDialog(a.selectedPaths);
        a.setEditMode(false);
    }
}
