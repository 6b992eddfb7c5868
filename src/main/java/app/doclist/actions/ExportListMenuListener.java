/*
 * Reacts to the option list for an entry on the export list screen. Option 0 shares the selected
 * paths and leaves edit mode, 1 calls shareSelected, 2 opens a rename dialog and 3 asks the
 * activity to confirm deletion. The entry path is first stored in the activity's rootPath, and the
 * rename branch reads it back from there.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ExportListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;
import app.dialog.AnchoredSelectDialog;

import com.momohe.acfun.R;

import java.io.File;

import app.scan.util.DocUtils;

public class ExportListMenuListener implements AnchoredSelectDialog.OptionListener {
   public final String path;
   public final ExportListActivity activity;

   public ExportListMenuListener(ExportListActivity activity, String path) {
      this.activity = activity;
      this.path = path;
   }

   @Override
   public void onSelected(int position) {
      this.activity.rootPath = this.path;
      if (position == 0) {
         this.activity.shareFiles(this.activity.getSelectedPaths());
         this.activity.applyEditMode(false);
      }

      if (position == 1) {
         this.activity.shareSelected();
      }

      if (position == 2) {
         String filePath = this.activity.rootPath;
         File file = new File(filePath);
         String fileName = DocUtils.getFileName(filePath);
         String[] parts = fileName.split("\\.");
         // The extension is the text after the last dot, with the dot included. For example,
         // scan.pdf splits into [scan, pdf], which gives .pdf and base scan, and a.tar.gz gives
         // .gz and base a.tar. A name with no dot gives an empty extension and the whole name as
         // the base.
         String extension = parts.length > 1 ? "." + parts[parts.length - 1] : "";
         String baseName = fileName.substring(0, fileName.length() - extension.length());
         DialogInputMore dialog = new DialogInputMore(this.activity);
         dialog.title = this.activity.getString(R.string.x_);
         // Only the base name is prefilled. The extension goes to the listener, which appends it
         // on confirm, and the field label depends on whether the path is a directory.
         dialog.addItem(this.activity.getString(file.isDirectory() ? R.string.gx : R.string.gw), baseName, 0);
         dialog.listener = new ExportRenameDialogListener(this.activity, extension, filePath, file, dialog);
         dialog.show();
      }

      if (position == 3) {
         this.activity.confirmDelete();
      }

   }
}
