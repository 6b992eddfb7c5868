/*
 * Runs as a task that decodes a page's image file and rotates it by the page's stored rotation
 * when that is non-zero. It then hands the bitmap to the scanner layout. Pages with no saved
 * points set the layout's pendingRefresh flag, while pages with points store them as pendingPoints
 * before setImage is called.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipMoreActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ScannerImageLayout;

import app.scan.util.DocUtils;

public class ImageLoadTask implements Runnable {

    public final ImageClipMoreActivity.PageState clipData;
    public final ScannerImageLayout layout;

    public ImageLoadTask(ImageClipMoreActivity.ClipPagerAdapter adapter, ImageClipMoreActivity.PageState clipData, ScannerImageLayout layout) {
        this.clipData = clipData;
        this.layout = layout;
    }

    @Override
    public void run() {
        Bitmap bitmap = BitmapFactory.decodeFile(clipData.imagePath);
        float r = clipData.rotation;
        if (r != 0) {
            Bitmap newBitmap = DocUtils.rotateBitmap(bitmap, r);
            bitmap = newBitmap;
        }
        if (clipData.points == null) {
            layout.pendingRefresh = true;
            layout.setImage(bitmap);
        } else {
            layout.pendingPoints = clipData.points;
            layout.setImage(bitmap);
        }
    }
}
