/*
 * Gives an AnnotDrawView a new ARGB_8888 bitmap sized to the view, plus a Canvas that draws into
 * that bitmap.
 */
package app.scanner.tasks;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import talvaria.imagetotext.pdfscanner.camera.scanner.views.AnnotDrawView;

public class AnnotViewInitTask implements Runnable {

    public final AnnotDrawView view;

    public AnnotViewInitTask(AnnotDrawView view) {
        this.view = view;
    }

    @Override
    public void run() {
        int width = view.getWidth();
        int height = view.getHeight();
        // A view that has not been laid out reports 0, and createBitmap rejects zero sizes, so a
        // 100x100 bitmap is used instead.
        if (width == 0 || height == 0) {
            width = 100;
            height = 100;
        }
        view.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.bitmapCanvas = new Canvas(view.bitmap);
    }
}
