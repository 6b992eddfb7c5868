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
        // When unlocked, each coordinate pair is truncated to int and mapped into view space.
        if (!layout.pointsLocked)  {
            Point p1 = new Point((int) layout.cornerCoords[0], (int) layout.cornerCoords[1]);
            layout.mapToView(p1);
            Point p2 = new Point((int) layout.cornerCoords[2], (int) layout.cornerCoords[3]);
            layout.mapToView(p2);
            // Pairs 6,7 then 4,5: the third and fourth points swap relative to array order.
            Point p3 = new Point((int) layout.cornerCoords[6], (int) layout.cornerCoords[7]);
            layout.mapToView(p3);
            Point p4 = new Point((int) layout.cornerCoords[4], (int) layout.cornerCoords[5]);
            layout.mapToView(p4);
            layout.pointView.setCornerPoints(p1, p2, p3, p4);
        }
    }
}
