/*
 * Steps through the activity's images after each page is processed, one message per page.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipActivity;

public class ClipPageHandler extends Handler {

    public final ImageClipActivity activity;

    public ClipPageHandler(ImageClipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.contextHelper.dismiss();
        // currentIndex2 is the page just processed. With three paths, index 2 is the last, so the
        // listener gets the updated list and the screen closes; otherwise the index moves on and
        // the next image loads.
        if (activity.currentIndex2 == activity.imagePaths.size() - 1) {
            if (activity.resultListener != null) {
                activity.resultListener.onImagesUpdated(activity.imagePaths);
            }
            activity.onBackPressed();
        } else {
            ++activity.currentIndex2;
            activity.loadCurrentImage();
        }
    }
}
