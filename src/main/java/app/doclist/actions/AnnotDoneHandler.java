/*
 * Runs when the annotation export finishes. It clears the activity's exporting flag, closes the
 * progress helper and finishes the screen.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageAnnotActivity;

public class AnnotDoneHandler extends Handler {

    public final ImageAnnotActivity activity;

    public AnnotDoneHandler(ImageAnnotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.isExporting = false;
        activity.contextHelper.dismiss();
        activity.finish();
    }
}
