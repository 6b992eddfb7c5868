/*
 * Creates a folder inside the activity's current folder from the name typed in the dialog. Empty
 * or already-used names get a toast and leave the dialog open. On success the list is refreshed
 * and the dialog closed.
 */
package app.doclist.actions;

import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.momohe.acfun.R;

import java.io.File;
import java.util.List;

import app.scan.util.DocUtils;

public class FolderCreateListener implements DialogInputMore.InputMoreListener {

    public final DocListMoreActivity activity;
    public final DialogInputMore dialog;

    public FolderCreateListener(DocListMoreActivity activity, DialogInputMore dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onInputConfirmed(List<String> inputs) {
        String name = inputs.get(0);
        if(name.equals("")) {
            Toast.makeText(activity, R.string.gx, Toast.LENGTH_SHORT).show();
        } else {
            if(DocUtils.containsFileName(activity.currentFolder, name)) {
                Toast.makeText(activity, R.string.gv, Toast.LENGTH_SHORT).show();
            } else {
                // mkdirs also creates intermediate directories, so a name such as a/b yields a
                // folder a containing b.
                new File(activity.currentFolder + "/" + name).mkdirs();
                Toast.makeText(activity, R.string.aa, Toast.LENGTH_SHORT).show();
                activity.refreshList();
                dialog.dismiss();
            }
        }
    }
}
