/*
 * Only index 0 does anything. The progress helper is shown and the pages are arranged on the UI
 * thread. A worker thread then renders each page to a bitmap and writes all of them into one PDF.
 * The file's path reaches PrintHandler as message.obj. If no page rendered, the helper is just
 * dismissed.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.Size;

import java.util.ArrayList;
import java.util.List;

import app.dialog.AnchoredSelectDialog;
import app.scan.util.DocUtils;
import app.scanner.misc.PrintHandler;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PdfPreviewActivity;

/**
 * The preview's "more" menu: item 0 prints the pages. They are rendered into temp/scanner.pdf on a
 * worker thread, and PrintHandler hands that file to the print service.
 */
public class PdfSaveListener implements AnchoredSelectDialog.OptionListener {
    public final PdfPreviewActivity activity;

    public PdfSaveListener(PdfPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(int index) {
        // Every other menu index is ignored.
        if (index != 0) {
            return;
        }
        activity.contextHelper.show();
        // The items are arranged on the UI thread before the worker starts rendering pages from
        // them.
        activity.pintuScrollView.arrangeItems(null);
        final PrintHandler handler = new PrintHandler(activity);
        new Thread() {
            @Override
            public void run() {
                List<Bitmap> pages = new ArrayList<>();
                // getTotalPage is read again on each pass of the loop.
                for (int i = 0; i < activity.pintuScrollView.getTotalPage(); i++) {
                    Bitmap bitmap = activity.pintuScrollView.renderPage(i);
                    // A page that renders to null is skipped, so the PDF holds only the pages that
                    // did render.
                    if (bitmap != null) {
                        pages.add(bitmap);
                    }
                }
                // The PDF is written only when at least one page rendered.
                if (pages.size() > 0) {
                    String path = DocUtils.getTempPath("scanner.pdf");
                    DocUtils.bitmapsToPdf(path, pages, new Size(0, 0), null);
                    Message message = new Message();
                    message.obj = path;
                    handler.sendMessage(message);
                } else {
                    // This code runs on the worker thread, so the helper is dismissed through
                    // runOnUiThread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.contextHelper.dismiss();
                        }
                    });
                }
            }
        }.start();
    }
}
