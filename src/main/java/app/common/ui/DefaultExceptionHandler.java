/*
 * Handles an uncaught exception by printing its stack trace to standard error and doing nothing
 * else.
 */
package app.common.ui;

public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {
    @Override // java.lang.Thread.UncaughtExceptionHandler
    public void uncaughtException(Thread thread, Throwable throwable) {
        throwable.printStackTrace();
    }
}
