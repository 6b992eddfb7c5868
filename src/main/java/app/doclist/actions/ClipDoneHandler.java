/*
 * Handles the finish message of a clip operation. It dismisses the progress helper, passes the
 * image path list to the result listener if one is set, then leaves the screen as if back were
 * pressed.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipActivity;

public class ClipDoneHandler extends Handler {

    public final ImageClipActivity activity;

    public ClipDoneHandler(ImageClipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.contextHelper.dismiss();
        if (activity.resultListener != null) {
            activity.resultListener.onConfirm(activity.imagePaths);
        }
        activity.onBackPressed();
    }
}
