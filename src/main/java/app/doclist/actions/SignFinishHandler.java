/*
 * On any message, clears the sign activity's saving flag, dismisses its contextHelper and finishes
 * the activity; the message contents are not used.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.SignActivity;

public class SignFinishHandler extends Handler {

    public final SignActivity activity;

    public SignFinishHandler(SignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.saving = false;
        activity.contextHelper.dismiss();
        activity.finish();
    }
}
