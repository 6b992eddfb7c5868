/*
 * Linear layout clipped to an outline from RoundOutlineProvider with a 10dp radius, and faded to
 * 70% opacity while pressed or selected.
 */
package photo.compress.video.compressor.videocompress.imagecompress.widgets;

import talvaria.imagetotext.pdfscanner.camera.scanner.views.ScannerImageLayout.RoundOutlineProvider;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

public class RoundPressedLinearLayout extends LinearLayout {
    public RoundPressedLinearLayout(Context context) {
        // The shorter constructors delegate down, so the outline setup in the three-argument one
        // runs on every construction path.
        this(context, null);
    }

    public RoundPressedLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundPressedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        // The 10dp radius is converted to pixels for the screen density and truncated by the int
        // cast.
        final int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        setOutlineProvider(new RoundOutlineProvider(radius));
        setClipToOutline(true);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        if (isPressed() || isSelected()) {
            setAlpha(0.7f);
        } else {
            setAlpha(1.0f);
        }
    }
}
