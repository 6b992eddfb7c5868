/*
 * Runs off the main thread. It posts the text as a form field named "text" through
 * OcrUtils.postForm, stores the response in translatedPath and the original text in sourcePath,
 * then sends message 0.
 */
package app.doclist.actions;

import android.os.Handler;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListTwo;

import java.util.HashMap;

import app.camera.scan.OcrUtils;
import app.scan.util.DocUtils;

// Posts the text to the server, then writes the response and the text to their files
public class TextUploadThread extends Thread {
    public final String text;
    public final String translatedPath;
    public final String sourcePath;
    public final Handler handler;

    public TextUploadThread(ImageListTwo activity, String text, String translatedPath, String sourcePath, Handler handler) {
        this.text = text;
        this.translatedPath = translatedPath;
        this.sourcePath = sourcePath;
        this.handler = handler;
    }

    @Override
    public void run() {
        HashMap<String, String> requestData = new HashMap<>();
        requestData.put("text", text);
        // The request blocks this thread. Both files are written only after it returns, and the
        // handler is told only after both writes.
        String translatedText = OcrUtils.postForm("https://service.example/word.php", requestData);
        DocUtils.writeStringToFile(translatedPath, translatedText);
        DocUtils.writeStringToFile(sourcePath, text);
        handler.sendEmptyMessage(0);
    }
}
