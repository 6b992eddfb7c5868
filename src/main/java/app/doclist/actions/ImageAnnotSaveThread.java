/*
 * Writes each annotated page of the image annotation screen to disk on a background thread, then
 * sends an empty message to the handler. Pages are found in the view pager by their index tag.
 * Only pages with a non-null edited bitmap are saved, as JPEG, to the "_edit" path.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.os.Handler;

import app.scan.util.DocUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageAnnotActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.AnnotPageView;

/**
 * Thread used to manage the save operation for image annot activities.
 */
public class ImageAnnotSaveThread extends Thread {
    public final ImageAnnotActivity activity;
    public final Handler handler;

    public ImageAnnotSaveThread(ImageAnnotActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        ImageAnnotActivity a = activity;

        for (int i = 0; i < a.pageList.size(); i++) {
            AnnotPageView pageView = (AnnotPageView) a.viewPager
                    .findViewWithTag(i);
            Bitmap bitmap = pageView.getEditedBitmap();
            if (bitmap != null) {
                String imgPath = pageView.getModel().imagePath;
                // Save to the edited copy of the image
                String strEdit = imgPath.substring(imgPath.length() - 5,
                        imgPath.length());
                // A path already ending in _edit is reused, so suffixes never stack: a.jpg becomes
                // a.jpg_edit, while a.jpg_edit stays as it is.
                if (!strEdit.equals("_edit")) {
                    imgPath += "_edit";
                }
                DocUtils.saveBitmapJpeg(bitmap, imgPath);
            }
        }

        handler.sendEmptyMessage(0);
    }
}
