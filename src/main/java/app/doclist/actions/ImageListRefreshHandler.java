/*
 * When background work on the image list finishes, dismisses the progress helper and then reloads
 * the list so it reflects the files as they now are.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListTwo;

public class ImageListRefreshHandler extends Handler {

    public final ImageListTwo activity;

    public ImageListRefreshHandler(ImageListTwo activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.contextHelper.dismiss();
        activity.loadImageList();
    }
}
