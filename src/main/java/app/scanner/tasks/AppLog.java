package app.scanner.tasks;

import android.text.TextUtils;
import android.util.Log;

public final class AppLog {

    /**
     * Writes a debug message to logcat when both tag and message are non-empty
     */
    public static void logDebug(String tag, String value) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(value)) {
            Log.d(tag, value);
        }
    }

    /**
     * Errors go under one fixed tag; empty or null messages are dropped.
     */
    public static void logError(String value) {
        if (!TextUtils.isEmpty(value)) {
            Log.e("superFileLog", value + "");
        }
    }
}
