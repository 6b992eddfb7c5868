// Stand-in for the Tencent X5 (TBS) browser core loader: no X5 core can be had here, so init
// reports at once that the core is ready and that the system WebView is used (not X5).
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        });
    }
}
