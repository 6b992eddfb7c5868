/*
 * Resumes the camera's repeating preview after a still capture completes.
 */
package app.camera.scan;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

public class RepeatingCaptureCallback extends CameraCaptureSession.CaptureCallback {

   public final CameraHelper camera;

   public RepeatingCaptureCallback(CameraHelper camera) {
      this.camera = camera;
   }

   @Override
   public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
      // A result that arrives after the camera was closed has no session to resume.
      if (camera.captureSession == null) {
         return;
      }
      try {
         // Rebuilds from the shared preview builder, so the preview resumes with whatever
         // SessionStateCallback set on it, such as the autofocus mode.
         camera.captureSession.setRepeatingRequest(
               camera.previewRequestBuilder.build(), null, camera.backgroundHandler);
      } catch (CameraAccessException e) {
         e.printStackTrace();
      }
   }

}
