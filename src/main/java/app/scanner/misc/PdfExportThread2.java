/*
 * Turns the given document paths into a single PDF off the main thread. The activity resolves them
 * to image paths, and those images are decoded to bitmaps. The bitmaps are written into a
 * temporary file named scanner.pdf. A list whose only element is that PDF's path is then posted to
 * the handler.
 */
package app.scanner.misc;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Size;

import app.scan.util.DocUtils;
import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PdfExportThread2 extends Thread {
    public final BaseActivity activity;
    public final List paths;
    public final Handler handler;

    public PdfExportThread2(BaseActivity activity, List paths, Handler handler){
        this.activity = activity;
        this.paths = paths;
        this.handler = handler;
    }

    @Override
    public void run() {
        List<String> imgPaths = activity.resolveImagePaths(paths);

        List<Bitmap> bitmaps = BaseActivity.decodeBitmaps(activity, imgPaths);

        ArrayList<String> docPaths = new ArrayList<>();

        String path = DocUtils.getTempPath("scanner.pdf");
        DocUtils.bitmapsToPdf(path, bitmaps, new Size(0,0),null);
        docPaths.add(path);

        Message msg = new Message();
        msg.obj = docPaths;
        handler.sendMessage(msg);
    }
}
