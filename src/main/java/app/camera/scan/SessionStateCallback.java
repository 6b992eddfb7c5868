/*
 * Handles the result of creating the capture session. On success it stores the session, sets
 * continuous-picture autofocus on the shared preview builder and starts the repeating preview. On
 * failure it shows a toast.
 */
package app.camera.scan;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.widget.Toast;

public class SessionStateCallback extends CameraCaptureSession.StateCallback {

   public final CameraHelper camera;

   public SessionStateCallback(CameraHelper camera) {
      this.camera = camera;
   }

   @Override
   public void onConfigureFailed(CameraCaptureSession session) {
      Toast.makeText(camera.context, "相机配置失败", Toast.LENGTH_SHORT).show();
   }

   @Override
   public void onConfigured(CameraCaptureSession session) {
      // If the device was closed before configuration finished, the session is not stored and no
      // preview starts.
      if (camera.cameraDevice == null) {
         return;
      }
      camera.captureSession = session;
      try {
         // The autofocus setting is written into the shared builder, and RepeatingCaptureCallback
         // later rebuilds from that same builder.
         camera.previewRequestBuilder.set(
               CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
         // 显示预览
         camera.captureSession.setRepeatingRequest(
               camera.previewRequestBuilder.build(), null, camera.backgroundHandler);
      } catch (CameraAccessException e) {
         e.printStackTrace();
      }
   }

}
