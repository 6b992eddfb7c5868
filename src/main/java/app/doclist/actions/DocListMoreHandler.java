package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;

/**
 * Shows the progress helper and starts DocListExportThread; DismissToastHandler gets its result. Every
 * message starts a new thread.
 */
public class DocListMoreHandler extends Handler {
    public final DocListMoreActivity activity;

    public DocListMoreHandler(DocListMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        DocListMoreActivity activity=this.activity;
        int def_check = DocListMoreActivity.DEFAULT_SORT_ORDER;
        activity.contextHelper.show();
        Handler handler2 = new DismissToastHandler(activity);
        new DocListExportThread(activity,handler2).start();
    }
}
