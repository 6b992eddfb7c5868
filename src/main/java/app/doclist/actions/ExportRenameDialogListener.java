/*
 * Applies the rename typed into the export list dialog. It rebuilds the full name by appending the
 * kept extension, places it in the same parent directory, checks it and moves the file or
 * directory there. On success it toasts, closes the dialog and reloads the activity's file list;
 * on refusal the dialog stays open.
 */
package app.doclist.actions;

import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ExportListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.momohe.acfun.R;

import java.io.File;
import java.util.List;

import app.scan.util.DocUtils;

public class ExportRenameDialogListener implements DialogInputMore.InputMoreListener {
   public final File file;
   public final String filePath;
   public final DialogInputMore dialog;
   public final String extension;
   public final ExportListActivity activity;

   public ExportRenameDialogListener(ExportListActivity activity, String extension, String filePath, File file, DialogInputMore dialog) {
      this.activity = activity;
      this.extension = extension;
      this.filePath = filePath;
      this.file = file;
      this.dialog = dialog;
   }

   @Override
   public void onInputConfirmed(List<String> input) {
      // For example, input report with extension .pdf for a file in /x/docs gives newPath
      // /x/docs/report.pdf.
      String fileName = input.get(0) + this.extension;
      String dirPath = DocUtils.getParentPath(this.filePath);
      String newPath = dirPath + "/" + fileName;
      // Emptiness is tested on the raw input, not on fileName, which would still hold the
      // extension.
      if (input.get(0).equals("")) {
         Toast.makeText(this.activity, this.file.isDirectory() ? R.string.gx : R.string.gw, 0).show();
      } else if (DocUtils.containsFileName(dirPath, fileName) && !newPath.equals(this.filePath)) {
         Toast.makeText(this.activity, this.file.isDirectory() ? R.string.gv : R.string.fm, 0).show();
      } else {
         // Nothing is moved when the name is unchanged, but the success toast and the reload still
         // run.
         if (!newPath.equals(this.filePath)) {
            DocUtils.moveFileOrDir(this.filePath, newPath);
         }

         Toast.makeText(this.activity, R.string.aa, 0).show();
         this.dialog.dismiss();
         this.activity.loadFileList();
      }

   }
}
