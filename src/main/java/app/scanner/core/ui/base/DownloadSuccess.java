package app.scanner.core.ui.base;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the PDF written by PdfExportThread (msg.obj is its path) and shares it as a file.
 */
public class DownloadSuccess extends Handler {
    public final BaseActivity activity;

    public DownloadSuccess(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.contextHelper.dismiss();
        List<String> files = new ArrayList<>();
        files.add((String) msg.obj);
        activity.shareFiles(files);
    }
}
