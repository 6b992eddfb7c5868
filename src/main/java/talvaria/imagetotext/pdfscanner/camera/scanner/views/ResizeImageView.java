/*
 * onDraw does all the work. It shrinks the view by 5 % on each side, fits the sheet ratio into
 * that box and paints it white. It then fits the image into the resulting box, scales it about the
 * box centre by targetScale and clips it to the box. Callers set the image with setImage, change
 * targetWidth, targetHeight or targetScale directly, and call applyTargetSize to redraw.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.scan.util.DocUtils;

/**
 * Preview of a page on paper: a white sheet of targetWidth:targetHeight (mm) fitted into the
 * view, with the image fitted inside it and scaled by targetScale. A 0 x 0 size shows the image
 * alone.
 */
public class ResizeImageView extends View {

    public interface ScaleListener {
    }

    public ScaleListener scaleListener;
    public Bitmap image;
    public int targetWidth;
    public int targetHeight;
    public float targetScale = 1.0f;
    public Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public ResizeImageView(Context context) {
        super(context);
    }

    public ResizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleListner(ScaleListener listener) {
        this.scaleListener = listener;
    }

    public void setImage(String path) {
        // Nothing is drawn while the decoded image is null.
        image = DocUtils.decodeBitmap(path);
        invalidate();
    }

    public void applyTargetSize() {
        invalidate();
    }

    // The largest rect of the given ratio centred in the box.
    public static RectF fit(RectF box, float width, float height) {
        // The smaller scale factor keeps the whole rect inside the box: a 900 x 1800 box with
        // ratio 210 x 297 gives min(4.29, 6.06), so a 900 x 1273 rect centred vertically.
        float scale = Math.min(box.width() / width, box.height() / height);
        float w = width * scale;
        float h = height * scale;
        return new RectF(box.centerX() - w / 2, box.centerY() - h / 2, box.centerX() + w / 2, box.centerY() + h / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Insetting by 5 % of each dimension leaves a margin on all sides, e.g. a 1000 x 2000 view
        // gives a 900 x 1800 box.
        RectF box = new RectF(0, 0, getWidth(), getHeight());
        box.inset(getWidth() * 0.05f, getHeight() * 0.05f);
        if (targetWidth > 0 && targetHeight > 0) {
            box = fit(box, targetWidth, targetHeight);
            paint.setColor(Color.WHITE);
            canvas.drawRect(box, paint);
        }
        // The clip keeps an image scaled above 1 inside the sheet; save and restore remove the
        // clip again afterwards.
        canvas.save();
        canvas.clipRect(box);
        RectF imageRect = fit(box, image.getWidth(), image.getHeight());
        // Half-sizes of the fitted image times targetScale, centred on the box, so a scale of 0.5
        // draws the image at half size in the middle.
        float w = imageRect.width() * targetScale / 2;
        float h = imageRect.height() * targetScale / 2;
        canvas.drawBitmap(image, null, new RectF(box.centerX() - w, box.centerY() - h, box.centerX() + w, box.centerY() + h), paint);
        canvas.restore();
    }
}
