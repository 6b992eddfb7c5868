package app.statusbar;

import android.view.View;
import android.view.Window;

/**
 * Light mode draws dark status bar icons, for a light status bar colour.
 */
public class StatusBarIconHelper {
    public static final StatusBarIconHelper impl = new StatusBarIconHelper();

    public void setLightMode(Window win, boolean light) {
        View decor = win.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
