/*
 * Shows a two-field password dialog whenever the handler receives any message, and the message's
 * contents are never read. On a matching confirmation it stores that password for every path
 * currently selected in the document list and then leaves edit mode.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.momohe.acfun.R;

import java.util.List;

import app.scan.util.DocUtils;

public class DocListPasswordHandler extends Handler {

    public final DocListMoreActivity activity;

    public DocListPasswordHandler(DocListMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        DialogInputMore dialog = new DialogInputMore(activity);
        dialog.title = activity.getString(R.string.h4);
        dialog.message = activity.getString(R.string.gs);
        dialog.addItem(activity.getString(R.string.gy), "", android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
        dialog.addItem(activity.getString(R.string.h0), "", android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
        dialog.listener = new DialogInputMore.InputMoreListener() {
            @Override
            public void onInputConfirmed(List<String> inputs) {
                // Entries are compared exactly. On a mismatch the dialog stays open so the user
                // can retype. Two empty entries count as a match.
                if (!inputs.get(0).equals(inputs.get(1))) {
                    Toast.makeText(activity, R.string.gu, Toast.LENGTH_SHORT).show();
                    return;
                }
                List<String> paths = activity.selectedPaths;
                // The same password is saved once per selected path, so with three selected
                // documents savePassword runs three times.
                for (String path : paths){
                    DocUtils.savePassword(activity, path, inputs.get(0));
                }
                activity.setEditMode(false);
                dialog.dismiss();
            }
        };
        dialog.show();
    }
}
