/*
 * Holds the camera2 state for one back camera and ties together the callbacks that act on it.
 * Opening the device fires stateCallback. That callback creates a one-slot JPEG ImageReader sized
 * by the listener's capture size, then after a short delay builds a preview request on the texture
 * view and opens a session with both surfaces. SessionStateCallback then starts the repeating
 * preview, and each still image goes through ImageAvailableListener to ResultHandler. Those
 * callbacks read and write this object's public fields directly, and close tears everything down.
 */
package app.camera.scan;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.CameraActivity.CropSizeProvider;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.AutoFitTextureView;

import java.util.Arrays;

public class CameraHelper {

   /**
    * Maps a Surface rotation constant to a degree value. It is filled once when the class loads.
    */
   public static final SparseIntArray ORIENTATIONS = new SparseIntArray();

   static {
      ORIENTATIONS.append(Surface.ROTATION_0, 90);
      ORIENTATIONS.append(Surface.ROTATION_90, 0);
      ORIENTATIONS.append(Surface.ROTATION_180, 270);
      ORIENTATIONS.append(Surface.ROTATION_270, 180);
   }

   public Context context;
   public CameraManager cameraManager;
   public String cameraId;
   public CameraCharacteristics characteristics;
   public HandlerThread backgroundThread;
   public Handler backgroundHandler;
   public Handler foregroundHandler;
   public CameraDevice cameraDevice;
   public CameraCaptureSession captureSession;
   public CaptureRequest.Builder previewRequestBuilder = null;
   public int sensorOrientation;
   public int displayRotation;
   /**
    * containerWidth, containerHeight, displayRotation, sensorOrientation and captureState are only
    * declared here, and nothing in this class assigns them.
    */
   public int captureState;
   public int containerWidth;
   public int containerHeight;
   public AutoFitTextureView textureView;
   public Size previewSize = null;
   public Size captureSize = null;
   public ImageReader imageReader;

   /**
    * Cleared by both ImageAvailableListener and ResultHandler when a still image arrives.
    */
   public boolean processing;

   /**
    * This must be a CropSizeProvider, because onOpened and ResultHandler cast it to that type. A
    * null listener makes the image callbacks skip their work.
    */
   public CameraListener listener = null;

   public interface CameraListener {
      Size getPreviewSize();
   }


   public CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
      @Override
      public void onOpened(CameraDevice cameraDevice) {
         CameraHelper.this.cameraDevice = cameraDevice;
         ResultHandler msgHandler = new ResultHandler(CameraHelper.this);

         // The capture size comes from the listener at every open, so it can change between
         // openings.
         captureSize = ((CropSizeProvider)listener).getCaptureSize();

         // The old reader is closed before it is replaced so that a reopened camera does not leave
         // the previous reader open.
         if (imageReader != null) {
            imageReader.close();
         }
         // maxImages is 1, so a new image can be acquired only after ImageAvailableListener closes
         // the previous one.
         imageReader =
               ImageReader.newInstance(
                     captureSize.getWidth(), captureSize.getHeight(), ImageFormat.JPEG, 1);
         imageReader.setOnImageAvailableListener(
               new ImageAvailableListener(CameraHelper.this, msgHandler), null);

         // start the preview session shortly after the camera opens
         Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
               try {
                  SurfaceTexture texture = textureView.getSurfaceTexture();
                  // The session is never created if the texture is not ready yet or the device was
                  // closed during the delay. previewSize must already be set by this point.
                  if (texture != null && CameraHelper.this.cameraDevice != null) {
                     texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
                     Surface surface = new Surface(texture);
                     previewRequestBuilder = CameraHelper.this.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                     previewRequestBuilder.addTarget(surface);
                     // The reader surface is included so that still captures can target it within
                     // the same session as the preview.
                     CameraHelper.this.cameraDevice.createCaptureSession(Arrays.asList(surface, imageReader.getSurface()),
                           new SessionStateCallback(CameraHelper.this), backgroundHandler);
                  }
               } catch (CameraAccessException e) {
                  e.printStackTrace();
               }
            }
         };
         // Defers session setup by 100 ms instead of running it inside onOpened.
         mHandler.sendEmptyMessageDelayed(0, 100);
      }

      @Override
      public void onDisconnected(CameraDevice cameraDevice) {
         if (CameraHelper.this.cameraDevice != null) {
            CameraHelper.this.cameraDevice.close();
            CameraHelper.this.cameraDevice = null;
         }

      }

      @Override
      public void onError(CameraDevice cameraDevice, int errorCode) {
         // Closes the device passed to this callback, even if the field was never set, and then
         // shows a short toast.
         cameraDevice.close();
         CameraHelper.this.cameraDevice = null;
         Toast.makeText(CameraHelper.this.context, "摄像头开启失败", Toast.LENGTH_SHORT).show();
      }
   };

   public CameraHelper(Context context) {
      this.context = context;
      cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
      // The camera id is fixed to "0" here, and nothing in this class changes it.
      cameraId = "0";
   }

   /**
    * Stops the background thread first and waits for it to finish. If the wait is interrupted, the
    * thread and handler fields keep their values. The session, device and reader are closed
    * afterwards, and each null check lets close be called again safely.
    */
   public void close() {
      if (backgroundThread != null) {
         backgroundThread.quitSafely();
         try {
            backgroundThread.join();
            backgroundThread = null;
            backgroundHandler = null;
            foregroundHandler = null;
         } catch (InterruptedException e) {

         }
      }
      if (captureSession != null) {
         captureSession.close();
         captureSession = null;
      }
      if (cameraDevice != null) {
         cameraDevice.close();
         cameraDevice = null;
      }
      if (imageReader != null) {
         imageReader.close();
         imageReader = null;
      }

   }

}
