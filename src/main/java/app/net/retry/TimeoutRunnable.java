/*
 * Timeout counterpart of NetworkAvailableCallback: under the session lock it claims the fired
 * flag, and only if the flag was not yet set and a listener exists does it call the listener's
 * onTimeout, outside the lock. The listener must be a TimedRequest for the cast to succeed.
 */
package app.net.retry;

/**
 * 超时任务Runnable，用于触发请求超时逻辑。
 */
public class TimeoutRunnable implements Runnable {

    public final NetworkSession session;

    public final RequestListener listener;

    public TimeoutRunnable(NetworkSession session, RequestListener listener) {
        this.session = session;
        this.listener = listener;
    }

    @Override
    public void run() {
        boolean needcall;
        synchronized (session) {
            needcall = !session.fired && listener != null;
            if (needcall) {
                session.fired = true;
            }
        }
        if (needcall) {
            ((TimedRequest)listener).onTimeout();
        }
    }
}
