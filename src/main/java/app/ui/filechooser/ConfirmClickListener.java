/*
 * Dialog button handler that passes the picker's current selection to its path listener, giving
 * both the absolute path and the File object.
 */
package app.ui.filechooser;

import android.content.DialogInterface;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final PathPickerDialog fileDialog;

    public ConfirmClickListener(PathPickerDialog fileDialog) {
        this.fileDialog = fileDialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PathPickerDialog fileDialog = this.fileDialog;
        PathPickerDialog.PathSelectedListener l = fileDialog.listener;
        // With no listener set, the click does nothing; selectedFile is read at click time, not at
        // construction.
        if (l != null) {
            l.onPathSelected(fileDialog.selectedFile.getAbsolutePath(), fileDialog.selectedFile);
        }
    }
}
