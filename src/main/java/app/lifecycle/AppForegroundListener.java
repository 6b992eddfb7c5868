/*
 * Logs each foreground or background change and mirrors it into the shared static flag
 * AppState.foreground; initialState and timestamp are not used.
 */
package app.lifecycle;

import app.sdk.core.log.Logger;

public final class AppForegroundListener implements AppLifecycleCallback {
    @Override // app.lifecycle.AppLifecycleCallback
    public void onForegroundChanged(boolean isForeground, boolean initialState, long timestamp) {
        if (isForeground) {
            Logger.getInstance().log("App goes fg.");
            AppState.foreground = true;
            return;
        }
        Logger.getInstance().log("App goes bg.");
        AppState.foreground = false;
    }
}
