/*
 * Handles a message for the DocListMoreActivity by dismissing its contextHelper and then showing a
 * short toast with the R.string.aa text; the message contents are not read.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;

import com.momohe.acfun.R;

/**
 * 关闭对话框并Toast提示
 */
public class DismissToastHandler extends Handler {
    public final DocListMoreActivity activity;

    public DismissToastHandler(DocListMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.contextHelper.dismiss();
        Toast.makeText(activity, R.string.aa, Toast.LENGTH_SHORT).show();
    }
}
