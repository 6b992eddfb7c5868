/*
 * Collects the PDF entries posted by the scan thread into the activity's item list. Items are
 * added without notifying the adapter. On the end message (what 1) it dismisses contextHelper,
 * refreshes the adapter once and updates the submit button's alpha.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PdfSelectInterfaceActivity;

import org.json.JSONObject;

public class PdfSelectHandler extends Handler {

    public final PdfSelectInterfaceActivity activity;

    public PdfSelectHandler(PdfSelectInterfaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // 得到pdf文件列表
        if (msg.what == 1) {
            activity.contextHelper.dismiss();
            activity.adapter.notifyDataSetChanged();
            PdfSelectInterfaceActivity.updateSubmitAlpha(activity);
        } else {
            JSONObject json = (JSONObject) msg.obj;
            activity.items.add(json);
        }
    }
}
