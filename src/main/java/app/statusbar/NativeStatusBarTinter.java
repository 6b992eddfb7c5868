package app.statusbar;

import android.annotation.TargetApi;
import android.view.Window;
import android.view.WindowManager;

/**
 * API 23 and up: the platform colours the status bar itself.
 */
public class NativeStatusBarTinter implements StatusBarTinter {
    @Override
    @TargetApi(23)
    public void applyTint(Window win, int color) {
        win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        win.setStatusBarColor(color);
    }
}
