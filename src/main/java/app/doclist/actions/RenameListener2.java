/*
 * Handles confirmation of the rename dialog for a document file or folder. It checks the first
 * input value and moves oldName to a path with the new name under the same parent. It then updates
 * the title view, the activity's openListPath and the shared "open_list_path" parameter, so later
 * code sees the new path. A rejected name shows a toast and leaves the dialog open.
 */
package app.doclist.actions;

import android.widget.TextView;
import android.widget.Toast;

import app.scan.util.DocUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListTwo;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.momohe.acfun.R;

import java.io.File;
import java.util.List;

import markup.html.core.TextUtilsKt;

public class RenameListener2 implements DialogInputMore.InputMoreListener {
    public final ImageListTwo activity;
    public final String oldName;
    public final File file;
    public final DialogInputMore dialog;

    public RenameListener2(ImageListTwo activity, String oldName, File file, DialogInputMore dialog) {
        this.activity = activity;
        this.oldName = oldName;
        this.file = file;
        this.dialog = dialog;
    }

    @Override
    public void onInputConfirmed(List<String> data) {
        String newName = data.get(0);
        // The new path keeps the old parent and swaps only the last name.
        String parent = DocUtils.getParentPath(oldName);
        String path3 = TextUtilsKt.concatPair(parent, newName);
        // An empty name is rejected, with a different message for a folder than for a file.
        if (newName.equals("")) {
            Toast.makeText(activity, file.isDirectory() ? R.string.gx : R.string.gw, Toast.LENGTH_SHORT).show();
            return;
        }
        // A name already present in the parent is rejected, unless the path is unchanged; this
        // lets the user confirm the same name.
        if (DocUtils.containsFileName(parent, newName) && !path3.equals(oldName)) {
            Toast.makeText(activity, file.isDirectory() ? R.string.gv : R.string.fm, Toast.LENGTH_SHORT).show();
            return;
        }
        // When the path is unchanged, the move is skipped, but the success toast and state updates
        // still run.
        if (!path3.equals(oldName)) {
            DocUtils.moveFileOrDir(oldName,path3);
        }
        Toast.makeText(activity, R.string.aa, Toast.LENGTH_SHORT).show();
        dialog.dismiss();


        TextView textView = activity.findViewById(R.id.yj);
        textView.setText(newName);
        activity.openListPath=path3;
        MainActivity.getParams(activity).put("open_list_path",path3);
    }
}
