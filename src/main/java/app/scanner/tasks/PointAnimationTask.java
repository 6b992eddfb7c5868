/*
 * Runs as a TimerTask, and each run posts one animation step to the UI thread for a
 * ScannerImagePointView. The step walks the four current corner points toward their four target
 * points, one coordinate at a time. A coordinate already equal to its target keeps its value. Any
 * other coordinate is replaced by divideAndOffsetInt(target, current, 10, current). The timer
 * thread itself never touches the points; it only queues the step with post. Once the coordinates
 * are updated, the view is told its points changed and is redrawn.
 */
package app.scanner.tasks;

import android.graphics.Point;

import talvaria.imagetotext.pdfscanner.camera.scanner.views.ScannerImagePointView;

import java.util.TimerTask;

import markup.html.core.TextUtilsKt;

public class PointAnimationTask extends TimerTask {

    public final ScannerImagePointView view;


    public PointAnimationTask(ScannerImagePointView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // The step runs on the UI thread, where the points are drawn and replaced.
        view.post(() -> {
            // The step only runs when the first current point and the first target point are both
            // set; the other three pairs are read without a null check.
            if ((view.currentFirst != null) && (view.targetFirst != null)) {
                // Matching coordinates are skipped, so a point that has reached its target is left
                // untouched.
                if (view.currentFirst.x != view.targetFirst.x) {
                    view.currentFirst.x = TextUtilsKt.divideAndOffsetInt(view.targetFirst.x, view.currentFirst.x, 10, view.currentFirst.x);
                }
                if (view.currentFirst.y != view.targetFirst.y) {
                    view.currentFirst.y = TextUtilsKt.divideAndOffsetInt(view.targetFirst.y, view.currentFirst.y, 10, view.currentFirst.y);
                }
                if (view.currentSecond.x != view.targetSecond.x) {
                    view.currentSecond.x = TextUtilsKt.divideAndOffsetInt(view.targetSecond.x, view.currentSecond.x, 10, view.currentSecond.x);
                }
                if (view.currentSecond.y != view.targetSecond.y) {
                    view.currentSecond.y = TextUtilsKt.divideAndOffsetInt(view.targetSecond.y, view.currentSecond.y, 10, view.currentSecond.y);
                }
                if (view.currentThird.x != view.targetThird.x) {
                    view.currentThird.x = TextUtilsKt.divideAndOffsetInt(view.targetThird.x, view.currentThird.x, 10, view.currentThird.x);
                }
                if (view.currentThird.y != view.targetThird.y) {
                    view.currentThird.y = TextUtilsKt.divideAndOffsetInt(view.targetThird.y, view.currentThird.y, 10, view.currentThird.y);
                }
                if (view.currentFourth.x != view.targetFourth.x) {
                    view.currentFourth.x = TextUtilsKt.divideAndOffsetInt(view.targetFourth.x, view.currentFourth.x, 10, view.currentFourth.x);
                }
                if (view.currentFourth.y != view.targetFourth.y) {
                    view.currentFourth.y = TextUtilsKt.divideAndOffsetInt(view.targetFourth.y, view.currentFourth.y, 10, view.currentFourth.y);
                }
                // onPointsChanged is called only after all eight coordinates are updated, then
                // invalidate schedules a redraw at the new positions.
                view.onPointsChanged();
                view.invalidate();
            }
        });
    }
}
