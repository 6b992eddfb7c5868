/*
 * Posted task that shows the activity's current bitmap in its image layout.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipBlackActivity;

public class ImageShowRunnable implements Runnable {

    public final ImageClipBlackActivity activity;

    public ImageShowRunnable(ImageClipBlackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The flag is raised before setImage so the layout already marks a refresh as due when the
        // new image arrives.
        activity.imageLayout.pendingRefresh = true;
        activity.imageLayout.setImage(activity.bitmap);
    }
}
