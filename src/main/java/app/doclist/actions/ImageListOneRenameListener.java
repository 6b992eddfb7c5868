/*
 * Gates a password change. The dialog's first entry is compared with originalName, which the menu
 * listener fills with the saved password. A match sends message 1 to the handler and closes the
 * dialog.
 */
package app.doclist.actions;

import android.os.Handler;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListOne;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.momohe.acfun.R;

import java.util.List;

// Checks the entered password against the saved one
public class ImageListOneRenameListener implements DialogInputMore.InputMoreListener {
    public final ImageListOne activity;
    public final String originalName;
    public final Handler handler;
    public final DialogInputMore dialog;

    public ImageListOneRenameListener(ImageListOne activity, String originalName, Handler handler, DialogInputMore dialog) {
        this.activity = activity;
        this.originalName = originalName;
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onInputConfirmed(List<String> data) {
        // The comparison is exact and case-sensitive. A wrong entry only shows a toast, so the
        // dialog stays open for another try.
        if (data.get(0).equals(originalName)) {
            handler.sendEmptyMessage(1);
            dialog.dismiss();
        } else {
            Toast.makeText(activity, R.string.h1, Toast.LENGTH_SHORT).show();
        }
    }
}
