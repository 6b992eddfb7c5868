/*
 * Strategy for painting a window's status bar in a given color.
 */
package app.statusbar;

import android.view.Window;

public interface StatusBarTinter {
    void applyTint(Window win, int color);
}
