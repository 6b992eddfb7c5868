/*
 * A network callback that records a newly available network on the shared monitor and on the
 * waiting request, and marks the monitor unavailable when a network is lost.
 */
package app.common.ui;

import android.net.ConnectivityManager;
import android.net.Network;

public class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    public final NetworkMonitor monitor;
    public final NetworkMonitor.NetworkListener listener;

    public NetworkStateCallback(NetworkMonitor networkMonitor, NetworkMonitor.NetworkListener networkListener) {
        this.monitor = networkMonitor;
        this.listener = networkListener;
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public void onAvailable(Network network) {
        // The listener must be a RequestNetworkListener, or the cast below throws
        // ClassCastException and available is not set.
        this.monitor.network = network;
        // hand the new network to the request waiting on it
        ((RequestNetworkListener) this.listener).request.network = network;
        LogUtil.logDebug("HttpUtils", "onAvailable");
        this.monitor.available = true;
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public void onLost(Network network) {
        this.monitor.available = false;
    }
}
