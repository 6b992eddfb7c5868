/*
 * Handles the confirm button of the rename dialog for a document or folder. It builds the new path
 * inside the same parent and rejects an empty name or a name already used by a different entry. It
 * moves the entry only when the path actually changed. Finally it updates the title view, the
 * activity's open path and the shared params. Each message picks a folder or file variant through
 * file.isDirectory().
 */
package app.doclist.actions;

import android.widget.TextView;
import android.widget.Toast;

import app.scan.util.DocUtils;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageLongActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.momohe.acfun.R;

import java.io.File;
import java.util.List;

import markup.html.core.TextUtilsKt;

public class FileRenameListener implements DialogInputMore.InputMoreListener {
    public final ImageLongActivity activity;
    public final String path;
    public final File file;
    public final DialogInputMore dialog;

    public FileRenameListener(ImageLongActivity activity, String path, 
                             File file, DialogInputMore dialog) {
        this.activity = activity;
        this.path = path;
        this.file = file;
        this.dialog = dialog;
    }

    @Override
    public void onInputConfirmed(List<String> inputs) {
        String newName = inputs.get(0);
        String parentPath = DocUtils.getParentPath(path);
        String newPath = TextUtilsKt.concatPair(parentPath, newName);

        if (newName.equals("")) {
            Toast.makeText(activity,
                file.isDirectory() ? R.string.gx : R.string.gw,
                Toast.LENGTH_SHORT).show();
            return;
        }

        boolean exists = DocUtils.containsFileName(parentPath, newName);
        // A name that exists but resolves to the current path is just the unchanged name, so it
        // passes through instead of being reported as a clash.
        if (exists && !newPath.equals(path)) {
            Toast.makeText(activity,
                file.isDirectory() ? R.string.gv : R.string.fm,
                Toast.LENGTH_SHORT).show();
            return;
        }

        // Skipping the move for an unchanged path avoids moving an entry onto itself, while the
        // success toast and dialog dismissal still run.
        if (!newPath.equals(path)) {
            DocUtils.moveFileOrDir(path, newPath);
        }
        Toast.makeText(activity, R.string.aa, Toast.LENGTH_SHORT).show();
        dialog.dismiss();

        TextView titleView = (TextView) activity.findViewById(R.id.yj);
        titleView.setText(newName);
        // Both the activity field and the shared "open_list_path" entry switch to the new path, so
        // later reads no longer point at the moved-away location.
        activity.openListPath = newPath;
        MainActivity.getParams(activity).put("open_list_path", newPath);
    }
}
