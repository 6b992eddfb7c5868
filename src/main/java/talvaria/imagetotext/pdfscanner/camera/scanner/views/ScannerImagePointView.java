/*
 * Two sets of corners feed onDraw. topLeft..bottomLeft, set with setCorners, win whenever topLeft
 * is non-null; otherwise the current corners from setPoints are drawn. Nothing is drawn while any
 * chosen corner is null. Touch editing works only on the first set: a touch down picks the nearest
 * corner within reach, and each move shifts it by the finger offset times slow, clamped to
 * imageRect. onPointsChanged runs after each change so subclasses can react. canEdit both allows
 * dragging and decides whether handles are drawn.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Draws the crop quadrilateral with a handle on each corner. Editable (clip screens): the corners
 * topLeft..bottomLeft can be dragged inside imageRect. Camera mode: setPoints sets target corners
 * and PointAnimationTask moves the current corners toward them.
 */
public class ScannerImagePointView extends View {

    /**
     * Editable corners, held as the caller's own objects, so a drag changes them in place.
     */
    public Point topLeft, topRight, bottomRight, bottomLeft;
    /**
     * Corners drawn in camera mode; they are copies made on the first non-null setPoints call.
     */
    public Point currentFirst, currentSecond, currentThird, currentFourth;
    /**
     * Where the current corners should head; these keep the objects given to setPoints.
     */
    public Point targetFirst, targetSecond, targetThird, targetFourth;
    public RectF imageRect;
    /**
     * Ratio of corner movement to finger movement during a drag.
     */
    public float slow = 1.0f;
    public boolean canEdit = true;
    public PointListener pointListener;
    public Timer animationTimer;
    public TimerTask animationTask;
    public boolean animating;

    public Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Point dragging;
    public float downX, downY;
    /**
     * Corner position at touch down; each move is computed from it rather than from the last move,
     * so rounding does not build up.
     */
    public int dragStartX, dragStartY;

    public interface PointListener {
    }

    public ScannerImagePointView(Context context) {
        super(context);
        init();
    }

    public ScannerImagePointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {
        linePaint.setColor(0xff3d77ff);
        linePaint.setStyle(Paint.Style.STROKE);
        // Line width of 3 dp, e.g. 9 px at density 3.
        linePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        handlePaint.setColor(Color.WHITE);
        handlePaint.setStyle(Paint.Style.FILL);
    }

    public void setPointListner(PointListener listener) {
        this.pointListener = listener;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setImageRect(RectF rect) {
        this.imageRect = rect;
    }

    public void setCorners(Point tl, Point tr, Point br, Point bl) {
        topLeft = tl;
        topRight = tr;
        bottomRight = br;
        bottomLeft = bl;
        onPointsChanged();
        invalidate();
    }

    /** Camera mode: new animation targets; nulls hide the quadrilateral. */
    public void setPoints(Point tl, Point tr, Point br, Point bl) {
        if (tl == null || tr == null || br == null || bl == null) {
            currentFirst = currentSecond = currentThird = currentFourth = null;
            targetFirst = targetSecond = targetThird = targetFourth = null;
        } else {
            // Current corners are copied only on the first call after a reset, so later calls
            // change only the targets and the shape does not jump.
            if (currentFirst == null) {
                currentFirst = new Point(tl);
                currentSecond = new Point(tr);
                currentThird = new Point(br);
                currentFourth = new Point(bl);
            }
            targetSecond = tr;
            targetThird = br;
            targetFourth = bl;
            targetFirst = tl;
        }
        invalidate();
    }

    /**
     * Hook run after every corner change from setCorners or a drag; empty here.
     */
    public void onPointsChanged() {
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Point[] quad = topLeft != null ? new Point[]{topLeft, topRight, bottomRight, bottomLeft}
                : new Point[]{currentFirst, currentSecond, currentThird, currentFourth};
        for (Point p : quad) {
            // Draws nothing until all four corners exist.
            if (p == null) return;
        }
        Path path = new Path();
        path.moveTo(quad[0].x, quad[0].y);
        for (int i = 1; i < 4; i++) path.lineTo(quad[i].x, quad[i].y);
        path.close();
        canvas.drawPath(path, linePaint);
        if (canEdit) {
            // Handles are 8 dp circles, filled white and then outlined with the line paint.
            float r = 8 * getResources().getDisplayMetrics().density;
            for (Point p : quad) {
                canvas.drawCircle(p.x, p.y, r, handlePaint);
                canvas.drawCircle(p.x, p.y, r, linePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Ignored in camera mode, where there are no editable corners, and when editing is off;
        // returning false lets the touch reach views below.
        if (!canEdit || topLeft == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reach is 40 dp, and each closer corner shrinks it so the nearest one wins: at
                // density 2 (80 px), corners 30 and 50 px away pick the first, since 50 is not
                // below 30.
                float touchRadius = 40 * getResources().getDisplayMetrics().density;
                dragging = null;
                for (Point p : new Point[]{topLeft, topRight, bottomRight, bottomLeft}) {
                    double d = Math.hypot(p.x - event.getX(), p.y - event.getY());
                    if (d < touchRadius) {
                        touchRadius = (float) d;
                        dragging = p;
                    }
                }
                // A press away from all corners is not consumed.
                if (dragging == null) return false;
                downX = event.getX();
                downY = event.getY();
                dragStartX = dragging.x;
                dragStartY = dragging.y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == null) return false;
                // The finger offset is multiplied by slow, e.g. slow 0.5 and a 100 px move shift
                // the corner 50 px; the int cast drops the fraction.
                int x = (int) (dragStartX + (event.getX() - downX) * slow);
                int y = (int) (dragStartY + (event.getY() - downY) * slow);
                // Without imageRect a corner can be dragged anywhere.
                if (imageRect != null) {
                    x = (int) Math.max(imageRect.left, Math.min(imageRect.right, x));
                    y = (int) Math.max(imageRect.top, Math.min(imageRect.bottom, y));
                }
                dragging.set(x, y);
                onPointsChanged();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends the drag; the next down has to hit a corner again.
                dragging = null;
                return true;
        }
        return false;
    }
}
