/*
 * Background thread that crops the current image, shrinks it if it is large, saves it as a JPEG
 * and runs table recognition on it. A non-empty result names a spreadsheet that is copied to the
 * export folder. The activity's document file is then deleted, and the text is sent to the handler
 * in msg.obj.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import app.camera.scan.OcrUtils;
import app.scan.util.DocUtils;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipBlackActivity;

public class OcrRecognizeThread extends Thread {

    public final ImageClipBlackActivity activity;
    public final Handler handler;

    public OcrRecognizeThread(ImageClipBlackActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        Bitmap bitmap = activity.imageLayout.getCroppedBitmap();
        // Images above 640,000 pixels shrink in 0.01 steps until they fall below that. A 1000x1000
        // crop stops near scale 0.79, about 790x790, because 800x800 is not below the limit.
        if (bitmap.getWidth() * bitmap.getHeight() > 800 * 800) {
            float scaleValue = 1.0f;
            while ((int) (bitmap.getWidth() * scaleValue) * (int) (bitmap.getHeight() * scaleValue) >= 800 * 800) {
                scaleValue -= 0.01f;
            }
            bitmap = DocUtils.scaleBitmap(bitmap, (int) (bitmap.getWidth() * scaleValue), (int) (bitmap.getHeight() * scaleValue));
        }
        // The same fixed temp name is reused, so each run overwrites the previous file.
        final String tmpPath = DocUtils.getTempImagePath("shibie_tmp");
        DocUtils.saveBitmapJpeg(bitmap, tmpPath);
        final String text = OcrUtils.recognizeExcel(tmpPath);
        // the spreadsheet saved under jsonData/image goes to the export folder, named after the doc
        if (!text.equals("")) {
            DocUtils.copyFile(DocUtils.getJsonImagePath(text), DocUtils.getExportPath(DocUtils.getFileName(activity.jsonPath)) + ".xls");
        }

        final Message msg = new Message();
        msg.obj = text;
        DocUtils.deleteDocFile(activity.jsonPath);
        handler.sendMessage(msg);
    }
}
