package app.doclist.actions;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.CameraActivity;

import java.util.ArrayList;
import java.util.List;

import me.pqpo.smartcropperlib.SmartCropper;

/**
 * Thread: Detect the document corners in the current preview frame
 */
public class CropPointsThread extends Thread {
    public final CameraActivity activity;
    public final Handler handler;

    public CropPointsThread(CameraActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Get the bitmap from cameraPreview and remember its size
        Bitmap bitmap = activity.textureView.getBitmap();

        // Size stored before scanning, so it matches the frame the points come from.
        activity.scaleX = bitmap.getWidth();
        activity.scaleY = bitmap.getHeight();

        // Call SmartCropper to get the list of edge points
        Point[] pointsOri = SmartCropper.scan(bitmap);

        // Find the point with the smallest x value
        Point leftTop = pointsOri[0];
        for (Point point : pointsOri) {
            if (point.x < leftTop.x) {
                leftTop = point;
            }
        }

        // Find the point with the second smallest x value
        Point leftBottom;
        // Seeded with a point other than leftTop, so the second-smallest search can never return
        // leftTop.
        if (leftTop == pointsOri[0]) {
            leftBottom = pointsOri[1];
        } else {
            leftBottom = pointsOri[0];
        }
        for (Point point : pointsOri) {
            // != compares object identity, so two distinct points with equal coordinates are still
            // told apart.
            if (point.x < leftBottom.x && point != leftTop) {
                leftBottom = point;
            }
        }

        // Sort the two left points by their y-coordinates
        if (leftBottom.y < leftTop.y) {
            Point pTem = leftBottom;
            leftBottom = leftTop;
            leftTop = pTem;
        }

        // Assign the remaining two points to the right side
        Point rightTop = null;
        Point rightBottom = null;
        // Remaining points fill rightBottom then rightTop in array order; the swap below fixes
        // their order.
        for (Point point : pointsOri) {
            if (point != leftTop && point != leftBottom) {
                if (rightBottom == null) {
                    rightBottom = point;
                } else {
                    rightTop = point;
                }
            }
        }

        // Sort the two right points by their y-coordinates
        if (rightTop.y >= rightBottom.y) {
            Point pTem = rightBottom;
            rightBottom = rightTop;
            rightTop = pTem;
        }

        // Collect the four corner points in a list and send it to the main thread using a Handler
        List<Point> pointList = new ArrayList<>();
        // Clockwise order TL, TR, BR, BL, matching the indices CameraPointsHandler reads.
        pointList.add(leftTop);
        pointList.add(rightTop);
        pointList.add(rightBottom);
        pointList.add(leftBottom);

        Message msg = new Message();
        msg.obj = pointList;
        // what 0 marks a successful detection for the handler.
        msg.what = 0;

        handler.sendMessage(msg);
    }
}
