/*
 * Called once the rotate thread finishes. It dismisses contextHelper and calls loadImageList() to
 * rebuild the activity's image list.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListTwo;

public class RotateImagesHandler extends Handler {
    public final ImageListTwo activity;

    public RotateImagesHandler(ImageListTwo activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.contextHelper.dismiss();
        ImageListTwo imageListTwo = activity;
        int i = ImageListTwo.INITIAL_PAGE;
        imageListTwo.loadImageList();
    }
}
