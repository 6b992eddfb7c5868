/*
 * Rethrows every uncaught throwable wrapped in a RuntimeException, except SQLiteException, which
 * it swallows silently.
 */
package app.tbs.core;

import android.database.sqlite.SQLiteException;

public class UncaughtSqliteHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread thread, Throwable th) {
        if (!(th instanceof SQLiteException)) {
            throw new RuntimeException(th);
        }
    }
}
