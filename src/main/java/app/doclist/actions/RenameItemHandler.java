/*
 * A Handler that opens the rename dialog for one path when a message arrives. The dialog has a
 * single field, labelled by whether the path is a directory and prefilled with the current name.
 * RenameItemDialogListener does the rename on confirm.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.momohe.acfun.R;

import java.io.File;

public class RenameItemHandler extends Handler {
   public final String path;
   public final DocListMoreActivity activity;

   public RenameItemHandler(DocListMoreActivity activity, String path) {
      this.activity = activity;
      this.path = path;
   }

   @Override
   public void handleMessage(Message msg) {
      File file = new File(this.path);
      DialogInputMore dialog = new DialogInputMore(this.activity);
      dialog.title = this.activity.getString(R.string.x_);
      String label = this.activity.getString(file.isDirectory() ? R.string.gx : R.string.gw);
      // The prefill is the last slash-separated segment, with the extension kept; for example,
      // /x/docs/page1.jpg gives page1.jpg.
      String[] parts = this.path.split("/");
      dialog.addItem(label, parts[parts.length - 1], 0);
      dialog.listener = new RenameItemDialogListener(this.activity, this.path, file, dialog);
      dialog.show();
      // This runs right after show, so edit mode is switched off whether or not the rename is
      // later confirmed.
      this.activity.setEditMode(false);
   }
}
