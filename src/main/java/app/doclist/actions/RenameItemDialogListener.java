/*
 * Applies a rename entered for a document list item, replacing the last path segment within the
 * same parent directory. An empty name, or one already taken by another entry, is refused with a
 * toast and the dialog stays open. Otherwise the item is moved if the path changed, and
 * CosSync.removeRemoteObject gets the old path. The activity then shows success, closes the dialog
 * and refreshes.
 */
package app.doclist.actions;

import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.momohe.acfun.R;

import java.io.File;
import java.util.List;

import app.camera.scan.CosSync;
import app.scan.util.DocUtils;

public class RenameItemDialogListener implements DialogInputMore.InputMoreListener {
   public final File file;
   public final String path;
   public final DialogInputMore dialog;
   public final DocListMoreActivity activity;

   public RenameItemDialogListener(DocListMoreActivity activity, String path, File file, DialogInputMore dialog) {
      this.activity = activity;
      this.path = path;
      this.file = file;
      this.dialog = dialog;
   }

   @Override
   public void onInputConfirmed(List<String> input) {
      String fileName = input.get(0);
      String dirPath = DocUtils.getParentPath(this.path);
      // No extension is re-added here; the input is the full new name. For example, /x/docs/a.pdf
      // with input b.pdf gives /x/docs/b.pdf.
      String newPath = dirPath + "/" + fileName;
      if (fileName.equals("")) {
         Toast.makeText(this.activity, this.file.isDirectory() ? R.string.gx : R.string.gw, 0).show();
      } else if (DocUtils.containsFileName(dirPath, fileName) && !newPath.equals(this.path)) {
         Toast.makeText(this.activity, this.file.isDirectory() ? R.string.gv : R.string.fm, 0).show();
      } else {
         if (!newPath.equals(this.path)) {
            DocUtils.moveFileOrDir(this.path, newPath);
         }

         // Called with the old path even when the name was unchanged and nothing was moved.
         CosSync.removeRemoteObject(this.activity, this.path);
         Toast.makeText(this.activity, R.string.aa, 0).show();
         this.dialog.dismiss();
         this.activity.refreshList();
      }

   }
}
