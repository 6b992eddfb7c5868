/*
 * Applies a choice from the export type menu to the export list screen.
 */
package app.doclist.actions;

import app.dialog.AnchoredSelectDialog;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ExportListActivity;

public class ExportTypeListener implements AnchoredSelectDialog.OptionListener {

    public final ExportListActivity activity;

    public ExportTypeListener(ExportListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(int position) {
        // Position 5 switches on edit mode and refreshes the selection count, leaving the current
        // type filter unchanged.
        if (position == 5) {
            activity.applyEditMode(true);
            activity.updateSelectionCount();
        } else {
            // Positions 1 to 4 map to JPEG, PDF, DOC and XLS. Position 0 and any other value fall
            // back to ALL, and the file list then reloads with that filter.
            String type = "ALL";
            if (position == 4) {
                type = "XLS";
            } else if (position == 3) {
                type = "DOC";
            } else if (position == 2) {
                type = "PDF";
            } else if (position == 1) {
                type = "JPEG";
            }
            activity.exportType = type;
            activity.loadFileList();
        }
    }
}
