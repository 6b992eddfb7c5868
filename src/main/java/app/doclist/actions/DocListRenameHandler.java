/*
 * Asks for a password twice in an input dialog and saves it on each selected document when both
 * entries match, then leaves edit mode. The dialog is built on the navigation parent when one is
 * set, otherwise on the activity itself, and its listener is attached before show. A mismatch
 * shows a toast and returns without dismissing, so the user can try again. Matching empty entries
 * are accepted as they stand.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.widget.Toast;

import app.scan.util.DocUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.momohe.acfun.R;

import java.util.List;

/**
 * Handler used to set a password on the selected items in the document list.
 */
public class DocListRenameHandler extends Handler {
    public final DocListActivity activity;

    public DocListRenameHandler(DocListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        DocListActivity a = activity;

        DialogInputMore dialog = new DialogInputMore(a.parentNavigation != null ? a.parentNavigation : a);
        dialog.title = a.getString(R.string.h4);
        dialog.message = a.getString(R.string.gs);
        // Both fields hide their input with the text password variation. The first holds the
        // password and the second the confirmation compared against it.
        dialog.addItem(a.getString(R.string.gy), "",
                InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        dialog.addItem(a.getString(R.string.h0), "",
                InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        dialog.listener = new DialogInputMore.InputMoreListener() {
            @Override
            public void onInputConfirmed(List<String> params) {
                // Confirm if both password fields are the same
                if (!params.get(0).equals(params.get(1))) {
                    Toast.makeText(a.parentNavigation != null ? a.parentNavigation : a, R.string.gu, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Set password
                for (String path : a.selectedPaths) {
                    DocUtils.savePassword(a.parentNavigation != null ? a.parentNavigation : a, path, params.get(0));
                }

                a.setEditMode(false);
                dialog.dismiss();
            }
        };
        dialog.show();
    }
}
