/*
 * Forwards info, error and debug messages to Android's Log with a fixed prefix on each message,
 * but only while the static enabled flag is true; it starts as false.
 */
package app.common.ui;

import android.util.Log;

public class LogUtil {
    public static boolean enabled = false;

    public static final void logInfo(String tag, String str) {
        if (enabled) {
            Log.i(tag, "CMCC-SDK:" + str);
        }
    }

    public static final void logError(String tag, String str) {
        if (enabled) {
            Log.e(tag, "CMCC-SDK:" + str);
        }
    }

    public static final void logDebug(String tag, String str) {
        if (enabled) {
            Log.d(tag, "CMCC-SDK:" + str);
        }
    }
}
