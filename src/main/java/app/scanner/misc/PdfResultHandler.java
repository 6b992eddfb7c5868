/*
 * Receives a message whose obj is a List of paths, calls dismiss on the activity's contextHelper,
 * then shares those files through the activity's shareFiles.
 */
package app.scanner.misc;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;

import java.util.List;

public class PdfResultHandler extends Handler {
    public final BaseActivity activity;

    public PdfResultHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.contextHelper.dismiss();
        List path = (List) msg.obj;
        activity.shareFiles(path);
    }
}
