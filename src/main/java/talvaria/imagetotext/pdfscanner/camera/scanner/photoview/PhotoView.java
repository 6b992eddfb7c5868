/*
 * Shows a bitmap through an image matrix and lets the user zoom between 1x and 4x by pinching or
 * double-tapping, and pan while zoomed. The gesture callbacks only change scale, panX and panY.
 * updateMatrix turns those into a matrix built fresh from a centred fit, so it reruns on a new
 * bitmap, a size change or any zoom or pan. The edit-state fields are not read by this class.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Size;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Page image with pinch and double-tap zoom. It also keeps the edit state of the bitmap it shows
 * (filter, brightness, contrast, saturation), so the page editor can tell whether it is current.
 */
public class PhotoView extends ImageView {
    public int filterId;
    public int brightness;
    public float contrast;
    public float saturation;
    /**
     * Starts at 1x1 and changes only for a non-null bitmap, so setting null keeps the last size.
     */
    public Size imageSize = new Size(1, 1);
    public Bitmap baseBitmap;

    public float scale = 1.0f;
    public float panX;
    public float panY;
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(scale * detector.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles the zoom: any zoom above 1x goes back to 1x, and 1x doubles to 2x.
                setScale(scale > 1.0f ? 1.0f : 2.0f);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At 1x there is nothing to pan, and returning false leaves the scroll unhandled.
                if (scale <= 1.0f) {
                    return false;
                }
                // dx and dy are the distance scrolled since the last callback, so subtracting them
                // moves the image with the finger.
                panX -= dx;
                panY -= dy;
                updateMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        baseBitmap = bm;
        if (bm != null) {
            imageSize = new Size(bm.getWidth(), bm.getHeight());
        }
        super.setImageBitmap(bm);
        updateMatrix();
    }

    public void setScale(float s) {
        // Clamps to the range 1 to 4, so a pinch to 5.2 stays at 4. Back at 1x the pan is cleared,
        // so the fitted image is centred again.
        scale = Math.max(1.0f, Math.min(s, 4.0f));
        if (scale == 1.0f) {
            panX = panY = 0;
        }
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    // Fits the bitmap centred in the padded view, then applies the zoom around the centre.
    public void updateMatrix() {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (getDrawable() == null || w <= 0 || h <= 0) {
            return;
        }
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()),
                new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        // Zoom is applied after the fit, around the view centre, and the pan is then added in
        // screen pixels, so zooming does not scale the pan.
        m.postScale(scale, scale, w / 2.0f, h / 2.0f);
        m.postTranslate(panX, panY);
        setImageMatrix(m);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed the photo keeps the gesture; otherwise the pager may take the swipe.
        getParent().requestDisallowInterceptTouchEvent(scale > 1.0f || event.getPointerCount() > 1);
        // Always consumes the touch, so both detectors see the whole gesture from its down event.
        return true;
    }
}
