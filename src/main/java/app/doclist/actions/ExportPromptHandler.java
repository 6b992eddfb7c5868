/*
 * Runs once a processing step reports back through a message. It clears the activity's processing
 * flag and dismisses contextHelper. It then shows a confirm dialog titled and worded from string
 * resources, whose confirm action opens ExportListActivity.
 */
package app.doclist.actions;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ExportListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImagePintuActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogCheck;

import com.momohe.acfun.R;

public class ExportPromptHandler extends Handler {
    public final ImagePintuActivity activity;

    public ExportPromptHandler(ImagePintuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The flag is cleared before the dialog appears, so the activity stops counting as busy
        // whether the user confirms or cancels.
        activity.processing = false;
        activity.contextHelper.dismiss();

        DialogCheck dialog = new DialogCheck(activity);
        dialog.setTitleText(activity.getString(R.string.m_));
        dialog.setMessageText(activity.getString(R.string.m9));
        dialog.listener = new DialogCheck.DialogCheckListener() {
            @Override
            public void onConfirm() {
                activity.startActivity(new Intent(activity, ExportListActivity.class));
            }

            @Override
            public void onCancel() {}
        };
        dialog.show();
    }
}
