/*
 * Resolves the activity's selectedPaths into image paths and shows the progress dialog. It then
 * starts a PdfExportThread on those paths with a PrintHandler bound to the same activity, and
 * leaves edit mode without waiting for the thread.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;

import java.util.List;

import app.scanner.misc.PdfExportThread;
import app.scanner.misc.PrintHandler;

// Starts the background task on the selected documents and leaves edit mode
public class DocListHandler2 extends Handler {
    public final DocListMoreActivity activity;

    public DocListHandler2(DocListMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        final List<String> selectedList = activity.resolveImagePaths(activity.selectedPaths);
        // Show progress display
        activity.contextHelper.show();
        PrintHandler handler = new PrintHandler(activity);
        new PdfExportThread(activity, selectedList, handler).start();
        activity.setEditMode(false);
    }
}
