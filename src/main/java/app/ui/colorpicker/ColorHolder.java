/*
 * Holds one color value and pushes every change to its registered listeners; null listeners are
 * ignored.
 */
package app.ui.colorpicker;

import java.util.ArrayList;
import java.util.List;

public class ColorHolder implements ColorObservable {

    public int color;

    public List<ColorListener> colorListeners = new ArrayList<>();
    @Override
    public void removeListener(ColorListener colorPickerListener) {
        if (colorPickerListener == null) return;
        colorListeners.remove(colorPickerListener);
    }

    @Override
    public void addListener(ColorListener colorPickerListener) {
        if (colorPickerListener == null) return;
        colorListeners.add(colorPickerListener);
    }
    /**
     * The color is stored before notifying, so listeners that call getColor see the new value. A
     * listener added twice is called twice, and listeners must not add or remove during this loop,
     * since the ArrayList iterator would throw.
     */
    public void setColorAndNotify(int color, boolean trackingTouchUp, boolean fromUser) {
        this.color = color;
        for (ColorListener listener : colorListeners) {
            listener.onColorChanged(
                    color,
                    trackingTouchUp,
                    fromUser
            );
        }
    }

    @Override
    public int getColor() {
        return color;
    }
}
