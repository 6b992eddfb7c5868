/*
 * Receives a message whose obj is a path String, calls dismiss on the activity's contextHelper,
 * then passes the path to shareText with a null first argument.
 */
package app.scanner.misc;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;

public class PdfPathHandler extends Handler {
    public final BaseActivity activity;

    public PdfPathHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.contextHelper.dismiss();
        String path = (String) msg.obj;
        activity.shareText(null, path);
    }
}
