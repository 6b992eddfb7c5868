/*
 * Receives a message whose obj is a List, calls dismiss on the activity's contextHelper, then
 * passes that list to the activity's showPreview.
 */
package app.scanner.misc;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;

import java.util.List;

public class ImageListHandler extends Handler {
    public final BaseActivity activity;

    public ImageListHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.contextHelper.dismiss();
        List images = (List) msg.obj;
        activity.showPreview(images);
    }
}
