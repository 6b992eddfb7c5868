package app.doclist.actions;

import android.widget.Toast;

import app.scan.util.DocUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.momohe.acfun.R;

import java.io.File;
import java.util.List;

import markup.html.core.TextUtilsKt;

/**
 * Listener for manual input event: Create a file folder.
 * When the user confirms to create a folder, use the name entered by the user,
 * create a new folder in the app storage, then refresh the list display.
 */
public class DocFolderCreateListener implements DialogInputMore.InputMoreListener {
    public final DocListActivity activity;
    public final DialogInputMore dialog;

    public DocFolderCreateListener(DocListActivity activity, DialogInputMore dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * Failed checks return without dismissing, so the dialog stays open for another try.
     */
    @Override
    public void onInputConfirmed(List<String> params) {
        DocListActivity a = activity;
        // Only the first input field is read.
        String str = params.get(0); // Get the folder name entered by the user from the parameter list
        String strPar = DocUtils.getDocDataPath(""); // Get the App storage path

        // If the user inputs an empty name, prompt that the name must not be empty
        if (str.equals("")) {
            Toast.makeText(a, R.string.gx, Toast.LENGTH_SHORT).show();
            return;
        }

        // If the folder name already exists, prompt that the name already exists
        if (DocUtils.containsFileName(strPar, str)) {
            Toast.makeText(a, R.string.gv, Toast.LENGTH_SHORT).show();
            return;
        }

        // Create a new folder
        File folder = new File(TextUtilsKt.concatTriple(strPar, "/", str));
        folder.mkdirs();
        Toast.makeText(a, R.string.aa, Toast.LENGTH_SHORT).show();
        // Dismissal and the list reload happen only after both checks pass.
        dialog.dismiss();

        // Refresh the list display
        a.loadDocList();
    }
}
