package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipMoreActivity;

// Clears the busy state, dismisses the dialog and closes the activity
public class ClipMoreHandler extends Handler {
    public final ImageClipMoreActivity activity;

    public ClipMoreHandler(ImageClipMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any message, whatever it holds, clears busy, dismisses the dialog and closes the
        // activity.
        activity.busy = false;
        activity.contextHelper.dismiss();
        activity.finish();
    }
}
