/*
 * Confirms the rename dialog for a list entry. It takes the first input as the new name and moves
 * the entry within its parent directory. It then updates the title view, the activity's listPath
 * and the open_list_path parameter.
 */
package app.doclist.actions;

import android.widget.TextView;
import android.widget.Toast;

import app.scan.util.DocUtils;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListOne;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.momohe.acfun.R;

import java.io.File;
import java.util.List;
import markup.html.core.TextUtilsKt;

public class RenameConfirmListener implements DialogInputMore.InputMoreListener {

    public final ImageListOne activity;
    public final String path;
    public final File file;
    public final DialogInputMore dialog;

    public RenameConfirmListener(ImageListOne activity, String path, File file, DialogInputMore dialog) {
        this.activity = activity;
        this.path = path;
        this.file = file;
        this.dialog = dialog;
    }

    @Override
    public void onInputConfirmed(List<String> texts) {
        String newName = texts.get(0);
        String parentPath = DocUtils.getParentPath(path);
        String targetPath = TextUtilsKt.concatPair(parentPath, newName);
        // Each rejection shows a toast and leaves the dialog open; the messages differ for
        // directories and files.
        if (newName.equals("")) {
            Toast.makeText(activity, file.isDirectory() ? R.string.gx : R.string.gw, Toast.LENGTH_SHORT).show();
        } else if (DocUtils.containsFileName(parentPath, newName) && !targetPath.equals(path)) {
            Toast.makeText(activity, file.isDirectory() ? R.string.gv : R.string.fm, Toast.LENGTH_SHORT).show();
        } else {
            // Renaming to the same name skips the move but still reports success and updates the
            // title.
            if (!targetPath.equals(path)) {
                DocUtils.moveFileOrDir(path, targetPath);
            }
            Toast.makeText(activity, R.string.aa, Toast.LENGTH_SHORT).show();
            dialog.dismiss();
            ((TextView) activity.findViewById(R.id.yj)).setText(newName);
            activity.listPath = targetPath;
            MainActivity.getParams(activity).put("open_list_path", targetPath);
        }
    }
}
