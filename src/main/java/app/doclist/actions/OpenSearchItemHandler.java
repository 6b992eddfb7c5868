/*
 * Opens a search result when a message arrives, with the message content ignored. The path is put
 * under open_list_path in MainActivity.getParams in both cases. A directory is then opened in
 * DocListMoreActivity and any other path in ImageListOne, each started from the search screen.
 */
package app.doclist.actions;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocSearchActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListOne;

import java.io.File;

public class OpenSearchItemHandler extends Handler {
   public final String path;
   public final DocSearchActivity activity;

   public OpenSearchItemHandler(DocSearchActivity activity, String path) {
      this.activity = activity;
      this.path = path;
   }

   @Override
   public void handleMessage(Message msg) {
      File file = new File(this.path);
      Intent intent;
      // Only this test picks the target screen; a path that no longer exists is not a directory,
      // so it takes the ImageListOne branch.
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
