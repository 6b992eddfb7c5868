/*
 * Ends a background export: clears the activity's processing flag and dismisses the progress
 * helper. It then either opens the export list or shows an error toast.
 */
package app.doclist.actions;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ExportListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipBlackActivity;

import com.momohe.acfun.R;

public class ExportResultHandler extends Handler {

    public final ImageClipBlackActivity activity;

    public ExportResultHandler(ImageClipBlackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.processing = false;
        activity.contextHelper.dismiss();
        // obj must be a non-null String. An empty string means nothing was produced, so the toast
        // shows and this screen stays open.
        String path = (String) msg.obj;
        if (!path.equals("")) {
            activity.startActivity(new Intent(activity, ExportListActivity.class));
            activity.finish();
        } else {
            Toast.makeText(activity, R.string.ew, Toast.LENGTH_SHORT).show();
        }
    }
}
