/*
 * Callback for color changes, with two flags passed through from the sender.
 */
package app.ui.colorpicker;

public interface ColorListener {
    void onColorChanged(int color, boolean trackingTouchUp, boolean fromUser);
}
