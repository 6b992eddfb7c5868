/*
 * Merges images into one tall JPEG on a worker thread. It resolves and decodes them, scales each
 * to the narrowest width, draws them top to bottom, saves the result to a temp file and posts a
 * one-path list to the handler.
 */
package app.scanner.misc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import app.scan.util.DocUtils;
import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ImageMergeThread extends Thread {
    public final BaseActivity activity;
    public final List images;
    public final Handler handler;

    public ImageMergeThread(BaseActivity activity, List images, Handler handler) {
        this.activity = activity;
        this.images = images;
        this.handler = handler;
    }

    @Override
    public void run() {
        List paths = activity.resolveImagePaths(images);
        ArrayList<Bitmap> bitmaps = (ArrayList<Bitmap>) BaseActivity.decodeBitmaps(activity, paths);

        // 合并
        int maxWidth = 99999;
        // Despite its name, maxWidth ends as the smallest width, so no bitmap is ever scaled up;
        // an empty list leaves the height at 0, which createBitmap rejects.
        for (Bitmap bitmap : bitmaps) {
            maxWidth = Math.min(maxWidth, bitmap.getWidth());
        }

        int resultHeight = 0;
        for (Bitmap bitmap : bitmaps) {
            // Heights scale by the same ratio as widths, so widths 1000 and 500 with heights 2000
            // and 800 give 1000 plus 800, a 500x1800 canvas.
            float r = (float) maxWidth / bitmap.getWidth();
            int scaledHeight = (int) (bitmap.getHeight() * r);
            resultHeight += scaledHeight;
        }
        Bitmap mergedBitmap = Bitmap.createBitmap(maxWidth, resultHeight, Bitmap.Config.ARGB_8888);
        // 随便选个ARGB，画到一个Canvas中
        Canvas canvas = new Canvas(mergedBitmap);

        Paint paint = new Paint();
        int heightOffset = 0;
        for (Bitmap bitmap : bitmaps) {
            float r = (float) maxWidth / bitmap.getWidth();
            int scaledWidth = maxWidth;
            int scaledHeight = (int) (bitmap.getHeight() * r);
            // The destination top uses heightOffset before the += and the bottom uses it after, so
            // each image starts where the previous one ended.
            canvas.drawBitmap(bitmap,
                    new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new Rect(0, heightOffset, scaledWidth, heightOffset += scaledHeight),
                    paint);
        }

        // 生成临时文件
        String bitmapPath = DocUtils.getTempPath("scanner.jpg");
        DocUtils.saveBitmapJpeg(mergedBitmap, bitmapPath);

        ArrayList resultPaths = new ArrayList<>();
        resultPaths.add(bitmapPath);

        Message message = new Message();
        message.obj = resultPaths;
        handler.sendMessage(message);
    }
}
