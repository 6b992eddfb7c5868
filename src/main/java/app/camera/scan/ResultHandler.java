/*
 * Receives the decoded bitmap from ImageAvailableListener on the handler's looper and sends it to
 * the camera activity. Depending on a saved setting and the capture mode, the activity either
 * keeps the image directly or gets it back after it is saved and opened for clipping.
 */
package app.camera.scan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import app.scan.util.DocUtils;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.CameraActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.CameraActivity.CropSizeProvider;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipActivity;

import java.util.ArrayList;
import java.util.List;

public class ResultHandler extends Handler {

   public final CameraHelper camera;

   public ResultHandler(CameraHelper camera) {
      this.camera = camera;
   }

   @Override
   public void handleMessage(Message msg) {
      // This also clears the flag that ImageAvailableListener has already cleared.
      camera.processing = false;
      if (camera.listener == null) {
         return;
      }
      Bitmap bitmap = (Bitmap) msg.obj;
      // Requires the listener to be a CropSizeProvider. Otherwise the cast throws.
      CameraActivity cameraActivity = ((CropSizeProvider)camera.listener).activity;
      // A stored "camera_image_clip" of 1, or captureMode 3, adds the image directly. Any other
      // combination goes to the clipping screen.
      if(1 ==
               cameraActivity.getSharedPreferences( "user_settings", Context.MODE_PRIVATE)
                     .getInt("camera_image_clip", 0) ||  cameraActivity.captureMode ==3) {
         cameraActivity.addCapturedImage(bitmap);
      } else {
         // The list carries the timestamp id, not the file path. The receiver has to rebuild the
         // path from it.
         String imagePath = DocUtils.generateTimestampId();
         DocUtils.saveBitmapJpeg(bitmap, DocUtils.getTempImagePath(imagePath));
         List imgPaths = new ArrayList();
         imgPaths.add(imagePath);

         // The id list and the clip listener are passed through a shared parameter map rather than
         // intent extras.
         MainActivity.getParams(cameraActivity).put("image_clip_list", imgPaths);
         MainActivity.getParams(cameraActivity).put("image_clip_listner", cameraActivity.clipListener);
         cameraActivity.startActivity(new Intent(cameraActivity, ImageClipActivity.class));
      }
   }

}
