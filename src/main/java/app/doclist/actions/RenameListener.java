/*
 * Handles the rename dialog for ImageListActivity. The new name is joined to the parent of oldPath
 * and checked, then the file or folder is moved there. Afterwards the title view, the activity's
 * listPath and the shared "open_list_path" parameter all point at the new path.
 */
package app.doclist.actions;

import android.widget.TextView;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.momohe.acfun.R;

import java.io.File;
import java.util.List;

import markup.html.core.TextUtilsKt;
import app.scan.util.DocUtils;

public class RenameListener implements DialogInputMore.InputMoreListener {
    public final ImageListActivity activity;
    public final String oldPath;
    public final File file;
    public final DialogInputMore dialog;

    public RenameListener(ImageListActivity activity, String oldPath, File file, DialogInputMore dialog) {
        this.activity = activity;
        this.oldPath = oldPath;
        this.file = file;
        this.dialog = dialog;
    }

    @Override
    public void onInputConfirmed(List<String> data) {
        String newName = data.get(0);
        String parentPath = DocUtils.getParentPath(oldPath);
        String newPath = TextUtilsKt.concatPair(parentPath, newName);
        // An empty name is refused with a toast whose text depends on whether file is a directory.
        // The dialog stays open.
        if (newName.equals("")) {
            Toast.makeText(activity, file.isDirectory() ? R.string.gx : R.string.gw, Toast.LENGTH_SHORT).show();
            return;
        }
        // A name already present in the parent is refused unless it resolves to oldPath itself. So
        // confirming the unchanged name skips the move but still succeeds and closes the dialog.
        if (DocUtils.containsFileName(parentPath, newName) && !newPath.equals(oldPath)) {
            Toast.makeText(activity, file.isDirectory() ? R.string.gv : R.string.fm, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!newPath.equals(oldPath)) {
            DocUtils.moveFileOrDir(oldPath, newPath);
        }

        Toast.makeText(activity, R.string.aa, Toast.LENGTH_SHORT).show();
        dialog.dismiss();

        TextView rename = activity.findViewById(R.id.yj);
        rename.setText(newName);
        activity.listPath = newPath;
        MainActivity.getParams(activity).put("open_list_path", newPath);
    }
}
