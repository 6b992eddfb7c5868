/*
 * The wheel takes up a width-by-width square at the top, and each bar below it takes one and a
 * half bar heights. The current colour is kept as hsv plus alpha. A touch is tied on ACTION_DOWN
 * to the part it landed on. update() turns its position into hue and saturation, brightness or
 * alpha, redraws, and pushes the ARGB colour through emitter. Moves go through touchHandler first,
 * while ACTION_UP calls update directly.
 */
package app.ui.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The popup's picker: a hue/saturation wheel with a brightness bar and an optional alpha bar
 * under it. Picked colours go out through a ColorHolder to the subscribed listeners.
 */
public class ColorPickerView extends View implements TouchUpdateListener {

    /**
     * Holds the last emitted colour; getColor reads it from here, not from hsv.
     */
    public ColorHolder emitter = new ColorHolder();
    public ThrottledTouchHandler touchHandler = new ThrottledTouchHandler(this);
    /**
     * Starts at hue 0, saturation 0, value 1, which is white.
     */
    public float[] hsv = new float[]{0f, 0f, 1f};
    public int alpha = 255;
    public boolean brightnessEnabled = true;
    public boolean alphaEnabled = true;
    public boolean onlyUpdateOnTouchEventUp;
    // 0 wheel, 1 brightness bar, 2 alpha bar: the part the current gesture started on
    public int touchTarget;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context) {
        super(context);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the state without a touch: it notifies with false for both flags, whereas update passes
     * the up state and true.
     */
    public void setInitialColor(int color) {
        Color.colorToHSV(color, hsv);
        alpha = Color.alpha(color);
        emitter.setColorAndNotify(color, false, false);
        invalidate();
    }

    public void setEnabledBrightness(boolean enabled) {
        brightnessEnabled = enabled;
        // The measured height depends on how many bars are shown, so a new layout pass is needed.
        requestLayout();
    }

    public void setEnabledAlpha(boolean enabled) {
        alphaEnabled = enabled;
        requestLayout();
    }

    public void setOnlyUpdateOnTouchEventUp(boolean onlyUp) {
        onlyUpdateOnTouchEventUp = onlyUp;
    }

    public void subscribe(ColorListener listener) {
        emitter.addListener(listener);
    }

    public int getColor() {
        return emitter.getColor();
    }

    public final int barHeight() {
        // 24 dp, e.g. 48 px at density 2.
        return (int) (24 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
            // With no width given, it falls back to 240 dp.
            width = (int) (240 * getResources().getDisplayMetrics().density);
        }
        int bars = (brightnessEnabled ? 1 : 0) + (alphaEnabled ? 1 : 0);
        // Example: width 480 px, density 2 and both bars gives 480 + 2 * 48 * 3 / 2 = 624 px.
        setMeasuredDimension(width, width + bars * barHeight() * 3 / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getWidth() / 2.0f;
        Shader hue = new SweepGradient(r, r, new int[]{Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN,
                Color.GREEN, Color.YELLOW, Color.RED}, null);
        // White at the centre fades to transparent at the rim, so saturation grows from 0 in the
        // middle to 1 at the edge.
        Shader sat = new RadialGradient(r, r, r, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
        paint.setShader(new ComposeShader(hue, sat, PorterDuff.Mode.SRC_OVER));
        canvas.drawCircle(r, r, r, paint);
        paint.setShader(null);
        // The black overlay gets alpha 255 - value * 255: value 1 leaves the wheel untouched and
        // value 0 makes it fully black.
        paint.setColor(Color.argb(255 - (int) (hsv[2] * 255), 0, 0, 0));
        canvas.drawCircle(r, r, r, paint);
        // The first bar starts half a bar height below the wheel.
        float top = getWidth() + barHeight() / 2.0f;
        if (brightnessEnabled) {
            paint.setShader(new LinearGradient(0, 0, getWidth(), 0, Color.BLACK,
                    Color.HSVToColor(new float[]{hsv[0], hsv[1], 1f}), Shader.TileMode.CLAMP));
            canvas.drawRect(0, top, getWidth(), top + barHeight(), paint);
            top += barHeight() * 3 / 2.0f;
        }
        if (alphaEnabled) {
            int c = Color.HSVToColor(hsv);
            // The alpha bar runs from the current colour fully transparent to the same colour
            // fully opaque.
            paint.setShader(new LinearGradient(0, 0, getWidth(), 0, c & 0x00FFFFFF, c | 0xFF000000, Shader.TileMode.CLAMP));
            canvas.drawRect(0, top, getWidth(), top + barHeight(), paint);
        }
        paint.setShader(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Chosen only on ACTION_DOWN, so a drag stays on its starting part even after the
            // finger leaves it. Without the brightness bar, any touch below the wheel becomes
            // target 2.
            touchTarget = event.getY() <= getWidth() ? 0
                    : (brightnessEnabled && event.getY() <= getWidth() + barHeight() * 2 ? 1 : 2);
        }
        // ACTION_UP skips touchHandler, which was given this view as its listener, so the final
        // position always reaches update.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            update(event);
        } else {
            touchHandler.dispatchEvent(event);
        }
        return true;
    }

    @Override
    public void update(MotionEvent event) {
        // x as a fraction of the width, clamped to 0..1; Math.max(1, ...) keeps a zero width from
        // dividing by zero. Example: x 120 of 480 gives 0.25.
        float fraction = Math.max(0f, Math.min(1f, event.getX() / Math.max(1, getWidth())));
        if (touchTarget == 0) {
            float r = getWidth() / 2.0f;
            float dx = event.getX() - r;
            float dy = event.getY() - r;
            // dy is negated because screen y grows downward. A touch straight above the centre (dx
            // 0, dy -r) gives atan2(r, 0) = 90°, and adding 360 before % 360 keeps the hue in [0,
            // 360).
            hsv[0] = (float) ((Math.toDegrees(Math.atan2(-dy, dx)) + 360) % 360);
            // Touches outside the circle, in the square's corners, are capped at full saturation.
            hsv[1] = Math.min(1f, (float) Math.hypot(dx, dy) / r);
        } else if (touchTarget == 1 && brightnessEnabled) {
            hsv[2] = fraction;
        } else if (alphaEnabled) {
            // Truncated, so 0.5 gives 127.
            alpha = (int) (fraction * 255);
        }
        invalidate();
        boolean up = event.getAction() == MotionEvent.ACTION_UP;
        // With onlyUpdateOnTouchEventUp set, drags still redraw but only the release notifies the
        // listeners.
        if (up || !onlyUpdateOnTouchEventUp) {
            // Without the alpha bar the emitted colour is always opaque.
            emitter.setColorAndNotify(Color.HSVToColor(alphaEnabled ? alpha : 255, hsv), up, true);
        }
    }
}
