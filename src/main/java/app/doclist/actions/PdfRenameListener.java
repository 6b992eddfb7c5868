/*
 * Applies the name entered in the PDF preview's rename dialog by writing it into a title text
 * view; nothing on disk is renamed here. The name is shown exactly as typed, with no extension
 * added.
 */
package app.doclist.actions;

import android.widget.TextView;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PdfPreviewActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.momohe.acfun.R;

import java.util.List;

public class PdfRenameListener implements DialogInputMore.InputMoreListener {
    public final PdfPreviewActivity activity;
    public final DialogInputMore dialog;

    public PdfRenameListener(PdfPreviewActivity activity, DialogInputMore dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onInputConfirmed(List<String> inputs) {
        String name = inputs.get(0);
        // An empty name only shows a toast, leaving the dialog open for another try.
        if (name.equals("")) {
            Toast.makeText(activity, R.string.gw, Toast.LENGTH_SHORT)
                    .show();
        } else {
            dialog.dismiss();
            TextView textView = activity.findViewById(R.id.yj);
            textView.setText(name);
        }
    }
}
