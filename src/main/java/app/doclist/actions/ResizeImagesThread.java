/*
 * Renders each page of the resize screen at its chosen size on a background thread. For every item
 * with a positive width and height, it loads the image, preferring its "_edit" copy. It fits the
 * image inside a white canvas of width×5.9 by height×5.9 pixels, applies the item's scale around
 * the centre, and writes the result to the "_edit" file. After the loop, one empty message tells
 * the handler the work is done.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;

import app.scan.util.DocUtils;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageResizeActivity;

import java.io.File;

import markup.html.core.TextUtilsKt;

public class ResizeImagesThread extends Thread {
    public final ImageResizeActivity activity;
    public final Handler handler;

    public ResizeImagesThread(ImageResizeActivity activity, Handler fetched) {
        this.activity = activity;
        this.handler = fetched;
    }

    @Override
    public void run() {
        for (ImageResizeActivity.ImageItem item : activity.imageItems) {
            // Items without a positive width and height are skipped.
            if (item.width > 0 && item.height > 0) {
                // Item sizes become pixel sizes by multiplying by 5.9, so 100x150 becomes 590x885.
                int width = (int) (item.width * 5.9f);
                int height = (int) (item.height * 5.9f);
                String srcPath = item.path;
                if (new File(TextUtilsKt.appendPair(new StringBuilder(), item.path,
                        "_edit")).exists()) {
                    srcPath = TextUtilsKt.appendPair(new StringBuilder(), item.path, "_edit");
                }
                // Output always goes to the "_edit" path, so the plain original is never
                // overwritten here, and a later run starts from the previous result.
                String destPath = TextUtilsKt.appendPair(new StringBuilder(), item.path, "_edit");
                Bitmap srcBitmap = BitmapFactory.decodeFile(srcPath);
                float scale = item.scale;

                float originalWidth = width;
                float originalHeight = height;
                float mapImageWidth = srcBitmap.getWidth();
                float mapImageHeight = srcBitmap.getHeight();
                float ratio = originalWidth / originalHeight;
                float mapRatio = mapImageWidth / mapImageHeight;
                
                // The image is fitted by its limiting side. With a 590x885 target and a 1000x1000
                // image, 0.667 < 1, so width limits and the image scales by 0.59 to 590x590.
                if (ratio < mapRatio) {
                    ratio = originalWidth / mapImageWidth;
                    mapImageWidth *= ratio;
                    mapImageHeight *= ratio;
                } else {
                    ratio = originalHeight / mapImageHeight;
                    mapImageWidth *= ratio;
                    mapImageHeight *= ratio;
                }
                
                // The item's scale is applied after fitting. A scale above 1 pushes edges off the
                // canvas, and a scale below 1 leaves white margins.
                mapImageWidth *= scale;
                mapImageHeight *= scale;
                // This centres the image; width / 2 is integer division before the float
                // subtraction. In the example, mapY = 442 − 295 = 147 and mapX = 0.
                float mapX = width / 2 - mapImageWidth / 2.0f;
                float mapY = height / 2 - mapImageHeight / 2.0f;

                Rect src = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
                Rect map = new Rect((int) mapX, (int) mapY, 
                                  (int) (mapX + mapImageWidth), 
                                  (int) (mapY + mapImageHeight));
                
                Bitmap destBitmap = Bitmap.createBitmap(width, height, 
                                                      Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(destBitmap);
                // The value -1 is ARGB 0xFFFFFFFF, opaque white, which fills any area the image
                // does not cover.
                canvas.drawColor(-1);
                Paint paint = new Paint();
                canvas.drawBitmap(srcBitmap, src, map, paint);
                
                DocUtils.saveBitmapJpeg(destBitmap, destPath);
            }
        }
        // This is sent once after the loop, even when no item qualified.
        handler.sendEmptyMessage(0);
    }
}
