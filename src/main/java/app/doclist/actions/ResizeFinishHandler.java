/*
 * Fired once the resize thread has finished writing pages. It dismisses contextHelper and closes
 * the resize screen, ignoring the message contents.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageResizeActivity;

public class ResizeFinishHandler extends Handler {
    public final ImageResizeActivity activity;

    public ResizeFinishHandler(ImageResizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.contextHelper.dismiss();
        activity.finish();
    }
}
