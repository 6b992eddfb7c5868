/*
 * A Handler that opens a list item from the document list screen when a message arrives; the
 * message itself is not read. Both branches store the item path under open_list_path in the params
 * map from MainActivity.getParams, then start an activity. The target is DocListMoreActivity for a
 * directory and ImageListOne for anything else.
 */
package app.doclist.actions;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListOne;

import java.io.File;

public class OpenItemHandler extends Handler {
   public final String path;
   public final DocListMoreActivity activity;

   public OpenItemHandler(DocListMoreActivity activity, String path) {
      this.activity = activity;
      this.path = path;
   }

   @Override
   public void handleMessage(Message msg) {
      File file = new File(this.path);
      Intent intent;
      // isDirectory is false for a path that does not exist, so a missing path goes to
      // ImageListOne.
      if (file.isDirectory()) {
         MainActivity.getParams(this.activity).put("open_list_path", this.path);
         intent = new Intent(this.activity, DocListMoreActivity.class);
         this.activity.startActivity(intent);
      } else {
         MainActivity.getParams(this.activity).put("open_list_path", this.path);
         intent = new Intent(this.activity, ImageListOne.class);
         this.activity.startActivity(intent);
      }

   }
}
