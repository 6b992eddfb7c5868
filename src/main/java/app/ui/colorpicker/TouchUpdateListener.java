/*
 * Receives a motion event whenever a touch update is passed on.
 */
package app.ui.colorpicker;

import android.view.MotionEvent;

public interface TouchUpdateListener {
    void update(MotionEvent event);
}
