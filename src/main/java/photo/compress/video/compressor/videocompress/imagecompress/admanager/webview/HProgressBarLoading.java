/*
 * Custom view that draws a flat colored bar whose filled width follows a 0–100 progress value.
 * Attributes from the hprogress styleable set the initial max, progress, bar height and color.
 * Callers then push new values through setNormalProgress, which requests a redraw. onMeasure
 * stores width and height in fields that onDraw reads.
 */
package photo.compress.video.compressor.videocompress.imagecompress.admanager.webview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import photo.compress.video.compressor.videocompress.imagecompress.R;

public class HProgressBarLoading extends View {

    public Paint paint;
    public int max;
    public int progress;
    public int progressHeight;

    public int width;
    public int height;
    public Context context;
    public int progressColor;

    public HProgressBarLoading(Context context) {
        this(context, null);
    }

    public HProgressBarLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HProgressBarLoading(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // When an attribute is absent the defaults are max 10, progress 0, height 200 and a green
        // fill; the array is recycled once it has been read.
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.hprogress);
        max = array.getInt(R.styleable.hprogress_max, 10);
        progress = array.getInt(R.styleable.hprogress_mprogress, 0);
        progressHeight = array.getInt(R.styleable.hprogress_progressHeight, 200);
        progressColor = array.getColor(R.styleable.hprogress_progressColor, Color.parseColor("#0AC416"));
        array.recycle();
        paint = new Paint();
        paint.setColor(progressColor);
    }

    public interface ProgressListener {
        void loadingStart(int startPoint);

        void loadingStop(int stopPoint);
    }

    public int getCurProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The fill width is progress taken as a percentage of the measured width, so progress 40
        // on a 1000 px view fills 0 to 400 px. The rectangle's height is progressHeight used
        // directly as pixels.
        canvas.drawRect(0, 0, progress / 100f * width, progressHeight, paint);
    }

    public void setNormalProgress(int progress) {
        this.progress = 0;
        this.progress = progress;
        // postInvalidate, unlike invalidate, may be called from a thread other than the UI thread.
        postInvalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthsize = MeasureSpec.getSize(widthMeasureSpec);
        int heightsize = MeasureSpec.getSize(heightMeasureSpec);
        int widthmode = MeasureSpec.getMode(widthMeasureSpec);
        int heightmode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthmode == MeasureSpec.EXACTLY) {
            width = widthsize;
        } else if (widthmode == MeasureSpec.AT_MOST) {
            float density = this.context.getResources().getDisplayMetrics().density;
            // Without an exact size the width becomes 300 dp rounded to pixels, for example 600 px
            // at density 2.
            width = (int) (300 * density + 0.5f);
        } else if (widthmode == MeasureSpec.UNSPECIFIED) {
            width = widthsize;
        }
        if (heightmode == MeasureSpec.EXACTLY) {
            height = heightsize;
        } else if (heightmode == MeasureSpec.AT_MOST) {
            float density = this.context.getResources().getDisplayMetrics().density;
            // Here progressHeight is treated as dp and converted to pixels. In UNSPECIFIED mode
            // the height keeps its last value, which is 0 at first.
            height = (int) (progressHeight * density + 0.5f);
        }
        setMeasuredDimension(width, height);
    }

}
