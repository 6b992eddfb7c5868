/*
 * Handles an uncaught exception by printing its stack trace and then reporting it through
 * AuthClient with a fixed code and message, the stored bundle and the throwable.
 */
package app.common.ui;

import sdk.auth.core.base.client.AuthClient;
import sdk.auth.core.base.AuthBundle;

import android.content.Context;

public class ReportingExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;

    private final AuthBundle bundle;

    public ReportingExceptionHandler(Context context, AuthBundle authBundle) {
        this.context = context;
        this.bundle = authBundle;
    }

    @Override // java.lang.Thread.UncaughtExceptionHandler
    public void uncaughtException(Thread thread, Throwable throwable) {
        throwable.printStackTrace();
        // The trace is printed first, so it still appears if this report call throws.
        AuthClient.getInstance(this.context).reportError("200025", "\u53d1\u751f\u672a\u77e5\u9519\u8bef", this.bundle, null, throwable);
    }
}
