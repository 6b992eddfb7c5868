/*
 * Shows a bitmap fitted and centred inside this container with a margin, holds four corner points
 * over it in pointView, and maps those points back to bitmap coordinates for cropping. setImage
 * must run first: it sizes the image view and records offsetX and offsetY, which imageToView and
 * viewToImage combine with the image view's layout size to convert between the two coordinate
 * spaces. detectCorners runs SmartCropper.scan on a worker thread and applies the result through a
 * Handler, while resetCorners places the corners on the full image.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import app.camera.scan.AppPathUtils;
import app.scanner.tasks.CornerPointsTask;
import app.scanner.tasks.LayoutRefreshTask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.momohe.acfun.R;

import me.pqpo.smartcropperlib.SmartCropper;

public class ScannerImageLayout extends RelativeLayout {
    public ImageView imageView;
    public ImageView previewView;
    public Bitmap bitmap;
    public float imageWidth;
    public float imageHeight;

    public float padding;
    public float offsetX;
    public float offsetY;

    public ScannerImagePointView pointView;

    public boolean scanning;
    public boolean rotated;
    public boolean pendingRefresh;
    public float[] pendingPoints = null;
    public RelativeLayout scanLayout;
    public LinearLayout clipLayout;

    public ScannerImageLayout(Context context) {
        super(context);
        init();
    }

    public ScannerImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors call this before anything else, because the other methods read the child
     * views it looks up.
     */
    public final void init() {
        View.inflate(getContext(), R.layout.en, this);
        padding = AppPathUtils.dpToPx(getContext(), 20.0F);
        imageView = (ImageView) findViewById(R.id.nb);
        pointView = (ScannerImagePointView) findViewById(R.id.t8);
        scanLayout = (RelativeLayout) findViewById(R.id.ug);

        clipLayout = (LinearLayout) findViewById(R.id.uh);
        previewView = (ImageView) findViewById(R.id.ui);
        pointView.setPointListner(new ScannerImagePointView.PointListener() {

        });
    }

    /**
     * Maps the four bitmap corners into view coordinates and compares them by value with
     * pointView's corners, so it is true only while the selection still frames the whole image. It
     * also sets imageWidth and imageHeight, which imageToView divides by.
     */
    public boolean isFullImageCorners() {
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();

        Point topLeft = new Point(0, 0);
        imageToView(topLeft);
        Point topRight = new Point(bitmap.getWidth(), 0);
        imageToView(topRight);
        Point bottomRight = new Point(bitmap.getWidth(), bitmap.getHeight());
        imageToView(bottomRight);
        Point bottomLeft = new Point(0, bitmap.getHeight());
        imageToView(bottomLeft);
        return topLeft.equals(pointView.topLeft) &&
               topRight.equals(pointView.topRight) && bottomRight.equals(pointView.bottomRight)
               && bottomLeft.equals(pointView.bottomLeft);
    }

    // Maps a bitmap coordinate to view coordinates, modifying the given point
    public final Point imageToView(Point point) {
        // With offsetX 20, displayed width 300 and imageWidth 1200, x 600 becomes 20 + 0.25 × 600
        // = 170; the given point is changed and also returned.
        RelativeLayout.LayoutParams lp = (LayoutParams) imageView.getLayoutParams();
        point.x = (int) (offsetX + lp.width / imageWidth * point.x);
        point.y = (int) (offsetY + lp.height / imageHeight * point.y);
        return point;
    }

    // Maps a view coordinate back to a new point in bitmap coordinates
    public final Point viewToImage(Point point) {
        RelativeLayout.LayoutParams lp = (LayoutParams) imageView.getLayoutParams();
        // Works on a copy so pointView's corners stay unchanged, and reverses imageToView: 170
        // becomes (170 − 20) × 1200 / 300 = 600, though truncation in both directions can shift a
        // value by one.
        Point calPoint = new Point(point);
        calPoint.x = (int) (calPoint.x - offsetX);
        calPoint.y = (int) (calPoint.y - offsetY);
        calPoint.x = (int) (calPoint.x * (float) bitmap.getWidth() / lp.width);
        calPoint.y = (int) (calPoint.y * (float) bitmap.getHeight() / lp.height);
        return calPoint;
    }

    public Bitmap getCroppedBitmap() {
        System.out.println("scanRectClip:start");
        if (isFullImageCorners()) {
            return bitmap;
        }
        System.out.println("scanRectClip:not out");
        Point topLeft = viewToImage(pointView.topLeft);
        Point topRight = viewToImage(pointView.topRight);
        Point bottomLeft = viewToImage(pointView.bottomLeft);
        Point bottomRight = viewToImage(pointView.bottomRight);
        // Corners go to SmartCropper.crop clockwise from top left, the same order resetCorners
        // passes to setCorners.
        Bitmap warpedBitmap = SmartCropper.crop(bitmap, new Point[]{topLeft, topRight, bottomRight, bottomLeft});
        return warpedBitmap;
    }


    /**
     * Calls made while a scan is running are ignored, so only one scan runs at a time.
     */
    public void detectCorners() {
        if (scanning) {
            return;
        }
        scanning = true;
        findViewById(R.id.xv).setVisibility(View.VISIBLE);
        // Captured so the handler can tell whether setImage replaced the bitmap while the scan
        // ran.
        final Bitmap sourceBitmap = bitmap;
        // The no-argument Handler binds to the calling thread's Looper, so handleMessage and its
        // view updates run on that thread rather than the worker.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (sourceBitmap != bitmap) {
                    // The image was replaced during the scan: detect again on the new one.
                    scanning = false;
                    detectCorners();
                    return;
                }
                Point[] points = (Point[]) msg.obj;
                // sort
                Point top1 = points[0];

                // The two points with the smallest x form the left pair; after the swap below,
                // top1 is the top left corner and top2 the bottom left.
                for (Point p : points) {
                    if (p.x < top1.x) {
                        top1 = p;
                    }
                }
                // top2 must start on a point other than top1, or the loop could never move it off
                // the leftmost point.
                Point top2 = top1 == points[0] ? points[1] : points[0];
                for (Point p : points) {
                    if (p.x < top2.x && p != top1) {
                        top2 = p;
                    }
                }
                if (top2.y < top1.y) {
                    Point temp = top1;
                    top1 = top2;
                    top2 = temp;
                }
                Point bottom1 = null;
                Point bottom2 = null;
                // The remaining two form the right pair, and the swap below leaves the smaller y
                // in bottom1. For (10,10), (12,200), (300,5), (290,210): top1 (10,10), top2
                // (12,200), bottom1 (300,5), bottom2 (290,210).
                for (Point p : points) {
                    if (p != top1 && p != top2) {
                        if (bottom2 == null) {
                            bottom2 = p;
                        } else {
                            bottom1 = p;
                        }
                    }
                }
                if (bottom1.y >= bottom2.y) {
                    Point temp = bottom2;
                    bottom2 = bottom1;
                    bottom1 = temp;
                }
                // Set before mapping because imageToView divides by these sizes.
                imageWidth = sourceBitmap.getWidth();
                imageHeight = sourceBitmap.getHeight();
                imageToView(top1);
                imageToView(bottom1);
                imageToView(bottom2);
                imageToView(top2);
                pointView.setCorners(top1, bottom1, bottom2, top2);
                findViewById(R.id.xv).setVisibility(View.GONE);
                scanning = false;
            }
        };
        new Thread() {
            @Override
            public void run() {
                Point[] points = SmartCropper.scan(sourceBitmap);
                Message message = new Message();
                message.obj = points;
                handler.sendMessage(message);

            }
        }.start();
    }

    /**
     * Skipped during a scan, since the scan sets the corners itself when it finishes.
     */
    public void resetCorners() {
        if (scanning) {
            return;
        }
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();

        Point topLeft = new Point(0, 0);
        imageToView(topLeft);
        Point topRight = new Point(bitmap.getWidth(), 0);
        imageToView(topRight);
        Point bottomRight = new Point(bitmap.getWidth(), bitmap.getHeight());
        imageToView(bottomRight);
        Point bottomLeft = new Point(0, bitmap.getHeight());
        imageToView(bottomLeft);
        pointView.setCorners(topLeft, topRight, bottomRight, bottomLeft);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    // Places the corners on the full image once the new layout params are applied.
    public void refreshLayout() {
        resetCorners();
    }

    // True when no corners are placed or they still frame the whole image.
    public boolean isEmpty() {
        return pointView.topLeft == null || isFullImageCorners();
    }

    /**
     * Bitmap-space corners in the clockwise order used for cropping; unlike getPoints, still
     * returned when they frame the whole image.
     */
    public Point[] getPointArray() {
        if (pointView.topLeft == null) {
            return null;
        }
        Point topLeft = viewToImage(pointView.topLeft);
        Point topRight = viewToImage(pointView.topRight);
        Point bottomLeft = viewToImage(pointView.bottomLeft);
        Point bottomRight = viewToImage(pointView.bottomRight);
        return new Point[]{topLeft, topRight, bottomRight, bottomLeft};
    }


    /**
     * The pairs come in a different order from getPointArray: top left, top right, bottom left,
     * bottom right.
     */
    public float[] getPoints() {
        if (pointView.topLeft != null && !isFullImageCorners()) {
            Point topLeft = viewToImage(pointView.topLeft);
            Point topRight = viewToImage(pointView.topRight);
            Point bottomLeft = viewToImage(pointView.bottomLeft);
            Point bottomRight = viewToImage(pointView.bottomRight);
            return new float[]{
                    topLeft.x, topLeft.y,
                    topRight.x, topRight.y,
                    bottomLeft.x, bottomLeft.y,
                    bottomRight.x, bottomRight.y
            };
        }
        return null;
    }

    /**
     * Needs this layout to be measured already: at zero width or height the computed sizes come
     * out negative. The fields imageWidth and imageHeight keep the bitmap size, while the locals
     * of the same name below hold the displayed size.
     */
    public void setImage(Bitmap image) {
        this.bitmap = image;
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        imageView.setImageBitmap(bitmap);
        previewView.setImageBitmap(bitmap);
        float containerWidth = getWidth();
        float containerHeight = getHeight();

        // Scales to the full padded width, and if that is too tall, to the full height instead. A
        // 400×800 container leaves 360×760, so a 1200×900 bitmap shows at 360×270 and a 600×2000
        // bitmap at 228×760.
        float imageWidth = containerWidth - padding * 2;
        float imageHeight = containerHeight - padding * 2;
        float ratio = imageWidth / bitmap.getWidth();
        float h = bitmap.getHeight();
        h *= ratio;
        if (h > imageHeight) {
            h = imageHeight;
            float imageWidthTemp = (float) h / (float) bitmap.getHeight() * bitmap.getWidth();
            imageWidth = imageWidthTemp;
        } else {
            imageHeight = h;
        }

        // Centring 360×270 in 400×800 gives offsets 20 and 265.
        float ox = (containerWidth - imageWidth) / 2;
        float oy = (containerHeight - imageHeight) / 2;
        offsetX = ox;
        offsetY = oy;
        RelativeLayout.LayoutParams lp = (LayoutParams) imageView.getLayoutParams();
        lp.leftMargin = (int) ox;
        lp.topMargin = (int) oy;
        lp.width = (int) imageWidth;
        lp.height = (int) imageHeight;
        imageView.setLayoutParams(lp);
        RectF imageRect = new RectF(ox, oy, ox + imageWidth, oy + imageHeight);
        pointView.setImageRect(imageRect);

        // The preview is three times the displayed width, keeping the bitmap's aspect ratio,
        // inside a clip whose corner radius is half clipLayout's current width.
        float previewWidth = 3 * imageWidth;
        float previewHeight = previewWidth / bitmap.getWidth() * bitmap.getHeight();
        LinearLayout.LayoutParams lpPreview = (LinearLayout.LayoutParams) previewView.getLayoutParams();
        lpPreview.width = (int) previewWidth;
        lpPreview.height = (int) previewHeight;
        previewView.setLayoutParams(lpPreview);
        clipLayout.setClipToOutline(true);
        clipLayout.setOutlineProvider(new RoundOutlineProvider(clipLayout.getWidth() / 2));
        // Posting defers these tasks until after the new layout params have been applied.
        if (pendingRefresh) {
            imageView.post(new LayoutRefreshTask(this));
        }
        if (pendingPoints != null) {
            imageView.post(new CornerPointsTask(this));
        }
    }

    public void setShowPoint(boolean show) {
        pointView.setVisibility(show ? VISIBLE : GONE);
    }


    public void setSlow(float slow) {
        pointView.slow = slow;
    }


    public static class RoundOutlineProvider extends ViewOutlineProvider {
        public float radius;

        public RoundOutlineProvider(float radius) {
            this.radius = radius;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            Rect rect = new Rect();
            // Only the visible part counts, so a partly hidden view gets a smaller outline, moved
            // to start at its own origin.
            view.getGlobalVisibleRect(rect);
            Rect selfRect = new Rect(
                    0,
                    0,
                    rect.right - rect.left - 0,
                    rect.bottom - rect.top - 0);
            outline.setRoundRect(selfRect, radius);
        }
    }
}
