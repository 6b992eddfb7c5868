package app.statusbar;

import android.view.Window;

/**
 * Before API 23 on a non-EMUI system the status bar colour is left as it is.
 */
public class NoopStatusBarTinter implements StatusBarTinter {
    @Override
    public void applyTint(Window win, int color) {
    }
}
