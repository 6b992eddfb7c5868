/*
 * Handles the confirm button of the new-folder dialog on the move screen. It reads only the first
 * input field and refuses an empty name, or a name already in the activity's currentFolder, with a
 * short toast. Otherwise it creates the folder, toasts success, reloads the list and closes the
 * dialog.
 */
package app.doclist.actions;

import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoveActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.momohe.acfun.R;

import java.io.File;
import java.util.List;

import app.scan.util.DocUtils;

public class CreateFolderDialogListener implements DialogInputMore.InputMoreListener {
   public final DialogInputMore dialog;
   public final DocListMoveActivity activity;

   public CreateFolderDialogListener(DocListMoveActivity activity, DialogInputMore dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   @Override
   public void onInputConfirmed(List<String> input) {
      String forlderName = input.get(0);
      // On either refusal the dialog is left open, so the user can correct the name; toast
      // duration 0 is Toast.LENGTH_SHORT.
      if (forlderName.equals("")) {
         Toast.makeText(this.activity, R.string.gx, 0).show();
      } else if (DocUtils.containsFileName(this.activity.currentFolder, forlderName)) {
         Toast.makeText(this.activity, R.string.gv, 0).show();
      } else {
         File newFolder = new File(this.activity.currentFolder + "/" + forlderName);
         // mkdirs also creates any missing parent directories in the joined path.
         newFolder.mkdirs();
         Toast.makeText(this.activity, R.string.aa, 0).show();
         this.activity.refreshList();
         this.dialog.dismiss();
      }

   }
}
