/*
 * Renders each pintuView page off the UI thread and saves it as a JPEG in the export directory.
 * Index i becomes baseName_(i+1).jpg, so with base "doc" page 0 is saved as "doc_1.jpg". Pages
 * whose render returns null are skipped, and message 0 is sent once after the loop.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.os.Handler;

import app.scan.util.DocUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImagePintuActivity;

/**
 * 保存拼图的每一页图片
 */
public class PintuSaveThread extends Thread {
    public final ImagePintuActivity activity;
    public final String baseName;
    public final Handler handler;

    public PintuSaveThread(ImagePintuActivity activity, String baseName, Handler handler) {
        this.activity = activity;
        this.baseName = baseName;
        this.handler = handler;
    }

    @Override
    public void run() {
        for (int i = 0; i < activity.pintuView.getTotalPage(); i++) {
            Bitmap bitmap = activity.pintuView.renderPage(i);
            if (bitmap != null) {
                String imgPath = baseName + "_" + (i + 1) + ".jpg";
                imgPath = DocUtils.getExportPath2(imgPath);
                DocUtils.saveBitmapJpeg(bitmap, imgPath);
            }
        }
        handler.sendEmptyMessage(0);
    }
}
