/*
 * Linear layout that fades itself and its children to 70% opacity while pressed or selected, and
 * back to full opacity otherwise.
 */
package photo.compress.video.compressor.videocompress.imagecompress.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PressedLinearLayout extends LinearLayout {

    public PressedLinearLayout(Context context) {
        super(context);
    }

    public PressedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Evaluated on every drawable state change, so the alpha follows press and selection
        // without a touch handler.
        if (isPressed() || isSelected()) {
            setAlpha(0.7f);
        } else {
            setAlpha(1.0f);
        }
    }
}
