package app.doclist.actions;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListActivity;

import com.momohe.acfun.R;

/**
 * Handler used to manage the dismissal of a progress dialog in the document list activity.
 */
public class DocListDismissHandler extends Handler {
    public final DocListActivity activity;

    public DocListDismissHandler(DocListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        DocListActivity a = activity;
        // Runs on every message; msg.what is not checked, so each message dismisses and shows the
        // toast.
        a.contextHelper.dismiss();
        Toast.makeText(a.parentNavigation != null ? a.parentNavigation : a, R.string.aa, Toast.LENGTH_SHORT).show();
    }
}
