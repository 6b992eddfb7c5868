/*
 * Converts four pending corner coordinates from image space to view space and hands them to the
 * layout's point view. Nothing happens while the layout is flagged as rotated.
 */
package app.scanner.tasks;

import android.graphics.Point;

import talvaria.imagetotext.pdfscanner.camera.scanner.views.ScannerImageLayout;

public class CornerPointsTask implements Runnable {

    public final ScannerImageLayout layout;

    public CornerPointsTask(ScannerImageLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        if (!layout.rotated)  {
            // pendingPoints holds x,y pairs, and the int casts drop fractions. The pairs are taken
            // in the order 0-1, 2-3, 6-7, 4-5, so the fourth stored pair becomes the third corner
            // given to setCorners.
            Point p1 = new Point((int) layout.pendingPoints[0], (int) layout.pendingPoints[1]);
            layout.imageToView(p1);
            Point p2 = new Point((int) layout.pendingPoints[2], (int) layout.pendingPoints[3]);
            layout.imageToView(p2);
            Point p3 = new Point((int) layout.pendingPoints[6], (int) layout.pendingPoints[7]);
            layout.imageToView(p3);
            Point p4 = new Point((int) layout.pendingPoints[4], (int) layout.pendingPoints[5]);
            layout.imageToView(p4);
            layout.pointView.setCorners(p1, p2, p3, p4);
        }
    }
}
