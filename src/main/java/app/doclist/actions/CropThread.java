/*
 * Background thread that warps the four-cornered area chosen in the clip view into a flat
 * rectangular bitmap. It saves the result as a PNG temp file, then signals the handler with an
 * empty message 0. It reads the bitmap and corner points from the activity's image layout, so both
 * must be set before the thread starts.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;

import app.scan.util.DocUtils;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipActivity;

import me.pqpo.smartcropperlib.SmartCropper;

public class CropThread extends Thread {

    public final ImageClipActivity activity;
    public final Handler handler;

    public CropThread(ImageClipActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        Bitmap bitmap = activity.imageLayout.getBitmap();
        Point[] corners = activity.imageLayout.getPointArray();
        // Bad input throws on this worker thread before anything is saved, so no message reaches
        // the handler.
        if (bitmap == null || corners == null) {
            throw new IllegalArgumentException("srcBmp and cropPoints cannot be null");
        }
        if (corners.length != 4) {
            throw new IllegalArgumentException("The length of cropPoints must be 4 , and sort by leftTop, rightTop, rightBottom, leftBottom");
        }
        Point leftTop = corners[0];
        Point rightTop = corners[1];
        Point rightBottom = corners[2];
        Point leftBottom = corners[3];
        // output size is the average length of opposite edges
        double topWidth = DocUtils.distance(leftTop.x, leftTop.y, rightTop.x, rightTop.y);
        // Example: a top edge of 100 and a bottom edge of 110 give a width of 105; the int cast
        // drops any fraction, and the height is found the same way.
        int cropWidth = (int) ((DocUtils.distance(leftBottom.x, leftBottom.y, rightBottom.x, rightBottom.y) + topWidth) / 2.0);
        double leftHeight = DocUtils.distance(leftTop.x, leftTop.y, leftBottom.x, leftBottom.y);
        Bitmap result = Bitmap.createBitmap(cropWidth,
                (int) ((DocUtils.distance(rightTop.x, rightTop.y, rightBottom.x, rightBottom.y) + leftHeight) / 2.0),
                Bitmap.Config.ARGB_8888);
        // The corners are passed in the order checked above: leftTop, rightTop, rightBottom,
        // leftBottom.
        SmartCropper.nativeSign(bitmap, corners, result);
        // The temp file name is derived from the first image path only.
        DocUtils.saveBitmapPng(result, DocUtils.getTempImagePath(activity.imagePaths.get(0)));
        handler.sendEmptyMessage(0);
    }
}
