/*
 * Handles any message by building a two-field password dialog for ImageListOne. When both entries
 * match, the value is saved for listPath, the dialog closes and a toast confirms.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListOne;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.momohe.acfun.R;

import java.util.List;

import app.scan.util.DocUtils;

// Asks for a new password twice and saves it for the document
public class PasswordDialogHandler extends Handler {
    public final ImageListOne activity;

    public PasswordDialogHandler(ImageListOne activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        DialogInputMore dialog = new DialogInputMore(activity);
        dialog.title = activity.getString(R.string.h4);
        dialog.message = activity.getString(R.string.gs);
        dialog.addItem(activity.getString(R.string.gy), "",
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        dialog.addItem(activity.getString(R.string.h0), "",
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The listener captures the local dialog, so each message builds its own dialog and
        // listener pair, and only that dialog is dismissed.
        dialog.listener = new DialogInputMore.InputMoreListener() {
            @Override
            public void onInputConfirmed(List<String> data) {
                // Mismatched entries show a toast and return early, leaving the dialog open and
                // nothing saved. Two empty entries are equal, so they pass this check.
                if (!data.get(0).equals(data.get(1))) {
                    Toast.makeText(activity, R.string.gu, Toast.LENGTH_SHORT).show();
                    return;
                }
                DocUtils.savePassword(activity, activity.listPath, data.get(0));
                dialog.dismiss();
                Toast.makeText(activity, R.string.aa, Toast.LENGTH_SHORT).show();
            }
        };
        dialog.show();
    }
}
