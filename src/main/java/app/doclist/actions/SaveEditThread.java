/*
 * Background thread that saves the crop of the current image as a JPEG under a temp name with
 * "_edit" appended to its path, then sends message 0.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.os.Handler;

import app.scan.util.DocUtils;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipActivity;

public class SaveEditThread extends Thread {

    public final ImageClipActivity activity;
    public final Handler handler;

    public SaveEditThread(ImageClipActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        // With an empty layout, any earlier edit file for this image is deleted and no message is
        // sent.
        if (!activity.imageLayout.isEmpty()) {
            Bitmap bitmap = activity.imageLayout.getCroppedBitmap();
            DocUtils.saveBitmapJpeg(bitmap, DocUtils.getTempImagePath(activity.imagePaths.get(activity.currentIndex2) + "_edit"));
            handler.sendEmptyMessage(0);
        } else {
            DocUtils.deleteDocFile(DocUtils.getTempImagePath(activity.imagePaths.get(activity.currentIndex2) + "_edit"));
        }
    }
}
