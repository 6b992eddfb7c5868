/*
 * Takes the edited bitmap from the SignActivity's pageView off the UI thread. It saves it as a
 * JPEG at the model's image path, adding _edit unless the path already ends with it. Message 0 is
 * sent whether or not a bitmap was saved.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.os.Handler;

import app.scan.util.DocUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.SignActivity;

/**
 * 保存签名后的图片
 */
public class SignSaveThread extends Thread {
    public final SignActivity activity;
    public final Handler handler;

    public SignSaveThread(SignActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        Bitmap bitmap = activity.pageView.getEditedBitmap();
        if (bitmap != null) {
            String imagePath = activity.pageView.getModel().imagePath;
            // imagePath 是否以 _edit 结尾 ?
            boolean pathEndsWithEdit = imagePath.substring(imagePath.length() - 5, imagePath.length()).equals("_edit");
            // For example, "img" is saved as "img_edit", while "img_edit" is overwritten in place.
            if (!pathEndsWithEdit) {
                imagePath += "_edit";
            }
            DocUtils.saveBitmapJpeg(bitmap, imagePath);
        }
        handler.sendEmptyMessage(0);
    }
}
