/*
 * Turns each JPEG that arrives in the camera's ImageReader into an upright Bitmap and hands it to
 * a Handler. The decoding runs on a new thread. The handler it is given is the ResultHandler that
 * CameraHelper creates when the camera opens.
 */
package app.camera.scan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Message;

import app.scan.util.DocUtils;

import java.nio.ByteBuffer;

public class ImageAvailableListener implements ImageReader.OnImageAvailableListener {

   public final CameraHelper camera;
   public final Handler handler;

   public ImageAvailableListener(CameraHelper camera, Handler handler) {
      this.camera = camera;
      this.handler = handler;
   }

   @Override
   public void onImageAvailable(ImageReader reader) {
      camera.processing = false;
      // With no listener the image is never acquired, so it stays in the reader's single slot.
      if (camera.listener == null){
         return;
      }
      final Image image = reader.acquireLatestImage();
      new Thread() {
         @Override
         public void run() {
            // A JPEG image has a single plane. The whole buffer capacity is read as the encoded
            // bytes.
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.capacity()];
            buffer.get(bytes);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, null);

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // A landscape frame is turned 90 degrees so that the handler always receives a bitmap
            // whose height is at least its width.
            if (height < width) {
               bitmap = DocUtils.rotateBitmap(bitmap, 90.0F);
            }

            Message msg = new Message();
            msg.obj = bitmap;
            handler.sendMessage(msg);

            // The image is closed only after decoding, which frees the reader's one slot for the
            // next capture.
            image.close();
         }
      }.start();
   }
}
