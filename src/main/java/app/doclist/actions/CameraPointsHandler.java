package app.doclist.actions;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.CameraActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ScannerImagePointView;

import java.util.List;

/**
 * Handle detection result: Display highlighted point positions on screen based
 * on detected paper edge points
 */
public class CameraPointsHandler extends Handler {
    public final CameraActivity activity;

    public CameraPointsHandler(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // what 0 carries the corner list in msg.obj; any other value is handled as a failed
        // detection.
        if (msg.what == 0) {
            // Retrieve the list of detected points from the message object
            List<Point> pointsList = (List<Point>) msg.obj;

            // Scale the detected points according to the preview dimensions
            ScannerImagePointView pointView = activity.pointView;
            // Expects at least four points, ordered top-left, top-right, bottom-right,
            // bottom-left, as CropPointsThread builds them.
            Point point1 = pointsList.get(0);
            CameraActivity.scalePoint(activity, point1);
            Point point2 = pointsList.get(1);
            CameraActivity.scalePoint(activity, point2);
            Point point3 = pointsList.get(2);
            CameraActivity.scalePoint(activity, point3);
            Point point4 = pointsList.get(3);
            CameraActivity.scalePoint(activity, point4);
            pointView.setPoints(point1, point2, point3, point4);

            // If the spareIndex value reaches 5, take a picture
            if (activity.spareIndex >= 5) {
                activity.takePicture();
                activity.spareIndex = 0;
            } else {
                activity.spareIndex++;
            }
        } else {
            // If detection failed, reset the edge point view and spareIndex
            activity.pointView.setPoints(null, null, null, null);
            activity.spareIndex = 0;
        }
        // Cleared on both paths, after the points have been applied.
        activity.detectingPoints = false;
    }
}
