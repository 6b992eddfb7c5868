/*
 * Forwards the system's network-available notice at most once per session to the waiting
 * TimedRequest, with the milliseconds elapsed since startTime. It shares the session's fired flag
 * with TimeoutRunnable, so whichever of the two claims the session first under its lock is the
 * only one to act.
 */
package app.net.retry;

import android.net.ConnectivityManager;
import android.net.Network;

/**
 * 网络可用回调。
 */
public class NetworkAvailableCallback extends ConnectivityManager.NetworkCallback {

    public final NetworkSession session;

    public final RequestListener listener;

    public final long startTime;

    public NetworkAvailableCallback(NetworkSession session, RequestListener listener, long startTime) {
        this.session = session;
        this.listener = listener;
        this.startTime = startTime;
    }

    @Override
    public void onAvailable(Network network) {
        boolean needcall;
        synchronized (session) {
            needcall = !session.fired && listener != null;
            if (needcall) {
                session.fired = true;
            }
        }
        // The listener must be a TimedRequest or the cast throws; the call runs outside the
        // session lock.
        if (needcall) {
            ((TimedRequest)listener).onNetworkAvailable(network, System.currentTimeMillis() - startTime);
        }
    }
}
