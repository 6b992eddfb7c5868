/*
 * Converts images to a PDF off the calling thread: it decodes them, writes them to a temp PDF path
 * and posts that path to the handler.
 */
package app.scanner.misc;

import android.os.Handler;
import android.os.Message;
import android.util.Size;

import app.scan.util.DocUtils;
import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;

import java.util.List;

public class PdfExportThread extends Thread {
    public final List images;
    public final BaseActivity activity;
    public final Handler handler;

    public PdfExportThread(BaseActivity activity, List images, Handler handler) {
        this.activity = activity;
        this.images = images;
        this.handler = handler;
    }

    @Override
    public void run() {
        // The images go straight to decodeBitmaps, with no resolveImagePaths step before it.
        List bitmaps = BaseActivity.decodeBitmaps(activity, images);
        // 生成临时文件
        String bitmapPath = DocUtils.getTempPath("scanner.pdf");
        // 保存为PDF
        DocUtils.bitmapsToPdf(bitmapPath, bitmaps, new Size(0, 0), null);
        Message message = new Message();
        // obj is a single String, so the receiving handler must cast it to String, not List.
        message.obj = bitmapPath;
        handler.sendMessage(message);
    }
}
