/*
 * Guards entry into a folder on the document list screen behind a typed name, which must exactly
 * match the name given at construction. A match pushes the folder onto pathHistory, makes it
 * currentFolder, reloads the list and closes the dialog. Any other input shows a toast and leaves
 * the dialog open.
 */
package app.doclist.actions;

import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.momohe.acfun.R;

import java.util.List;

public class MoveFolderDialogListener implements DialogInputMore.InputMoreListener {
   public final String folder;
   public final String expectedName;
   public final DialogInputMore dialog;
   public final DocListMoreActivity activity;

   public MoveFolderDialogListener(DocListMoreActivity activity, String name, String folder, DialogInputMore dialog) {
      this.activity = activity;
      this.expectedName = name;
      this.folder = folder;
      this.dialog = dialog;
   }

   @Override
   public void onInputConfirmed(List<String> input) {
      String folderName = input.get(0);
      // equals is case-sensitive and does not trim, so a trailing space or a different letter case
      // fails the check.
      if (folderName.equals(this.expectedName)) {
         // pathHistory receives the folder being entered, not the folder being left.
         this.activity.pathHistory.add(this.folder);
         this.activity.currentFolder = this.folder;
         this.activity.refreshList();
         this.dialog.dismiss();
      } else {
         Toast.makeText(this.activity, R.string.h1, 0).show();
      }

   }
}
