/*
 * On any message, shows the list activity's progress helper and starts a DocListExportThread in
 * the background. The thread gets a new DocListDismissHandler bound to the same activity; the
 * message contents are ignored.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListActivity;

public class DocListHandler extends Handler {

    public final DocListActivity activity;

    public DocListHandler(DocListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.contextHelper.show();
        DocListDismissHandler handler = new DocListDismissHandler(activity);
        new DocListExportThread(activity, handler).start();
    }
}
