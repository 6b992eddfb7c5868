package app.doclist.actions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;

import app.scan.util.DocUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipMoreActivity;

import me.pqpo.smartcropperlib.SmartCropper;

/**
 * 裁剪/旋转所有页面，在后台线程中执行
 */
public class ImageCropThread extends Thread {
    public final ImageClipMoreActivity activity;
    public final Handler handler;

    public ImageCropThread(ImageClipMoreActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * Each page is rotated by its stored rotation, then cropped to its saved points (flattened TL,
     * TR, BL, BR in rotated-image coordinates) and written to imagePath + "_edit". Pages with
     * neither are left as they are. Sends 0 when all pages are done.
     */
    @Override
    public void run() {
        for (ImageClipMoreActivity.PageState state : activity.editStates) {
            if (state.rotation == 0 && state.points == null) {
                continue;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(state.imagePath);
            if (state.rotation != 0) {
                bitmap = DocUtils.rotateBitmap(bitmap, state.rotation);
            }
            if (state.points != null) {
                float[] p = state.points;
                bitmap = SmartCropper.crop(bitmap, new Point[]{
                        new Point((int) p[0], (int) p[1]),
                        new Point((int) p[2], (int) p[3]),
                        new Point((int) p[6], (int) p[7]),
                        new Point((int) p[4], (int) p[5])});
            }
            DocUtils.saveBitmapJpeg(bitmap, state.imagePath + "_edit");
        }
        handler.sendEmptyMessage(0);
    }
}
