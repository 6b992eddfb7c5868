/*
 * Mirrors each color change into the popup's indicator background and hex label.
 */
package app.ui.colorpicker;

import android.view.View;
import android.widget.TextView;

public class ColorViewBinder implements ColorListener {

    public final ColorPickerDialog picker;
    public final View indicatorView;
    public final TextView hexText;

    public ColorViewBinder(ColorPickerDialog picker, View indicatorView, TextView hexText) {
        this.picker = picker;
        this.indicatorView = indicatorView;
        this.hexText = hexText;
    }
    @Override
    public void onColorChanged(int color, boolean trackingTouchUp, boolean fromUser) {
        // The flags are read from the dialog on every call, so a hidden view is never written. The
        // hex label uses the dialog's own formatter.
        if (picker.showIndicator) {
            indicatorView.setBackgroundColor(color);
        }
        if (picker.showHex) {
            hexText.setText(picker.formatHex(color));
        }

    }
}
