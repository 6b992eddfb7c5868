/*
 * Paints a left-to-right gradient through the eight COLORS. On every touch event except cancel, it
 * reports the colour that colorAt computes for the finger's x. colorAt rebuilds the gradient's
 * even spacing in code instead of reading pixels.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal colour bar (black, the hues, white); touching it picks the colour under the finger.
 */
public class ColorPickerView extends View {
    public static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE};

    public interface ColorListener {
        void onColorChanged(int color);
    }

    public ColorListener listener;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorPickerChangeListener(ColorListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The shader spans the current width with evenly spaced stops (null positions), so it is
        // rebuilt whenever the size changes.
        paint.setShader(new LinearGradient(0, 0, w, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    /** The colour at x along the bar. */
    public int colorAt(float x) {
        // x is clamped to the bar and mapped to 0..7 across the seven segments. For example, x 300
        // on a 700-wide bar gives 3.0, which is exactly green.
        float pos = Math.max(0, Math.min(1, x / Math.max(1, getWidth()))) * (COLORS.length - 1);
        // At the right end pos is 7, so i is capped at 6 and f becomes 1, which gives white.
        int i = Math.min((int) pos, COLORS.length - 2);
        float f = pos - i;
        int a = COLORS[i], b = COLORS[i + 1];
        return Color.rgb((int) (Color.red(a) + (Color.red(b) - Color.red(a)) * f),
                (int) (Color.green(a) + (Color.green(b) - Color.green(a)) * f),
                (int) (Color.blue(a) + (Color.blue(b) - Color.blue(a)) * f));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null && event.getAction() != MotionEvent.ACTION_CANCEL) {
            listener.onColorChanged(colorAt(event.getX()));
        }
        return true;
    }
}
