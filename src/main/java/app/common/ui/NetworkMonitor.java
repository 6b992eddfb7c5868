/*
 * Holds one process-wide monitor, created lazily by getInstance, whose fields record the current
 * network, an availability flag and a registered callback. NetworkStateCallback writes network and
 * available, and unregisterCallback removes the callback and clears the stored network.
 */
package app.common.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

public class NetworkMonitor {
    public Network network;

    public static ConnectivityManager connectivityManager;

    public static NetworkMonitor instance;

    public ConnectivityManager.NetworkCallback callback;

    public boolean available;

    public NetworkMonitor(Context context) {
        // The static manager is overwritten on each construction; "connectivity" is the
        // Context.CONNECTIVITY_SERVICE name.
        connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
    }

    public static NetworkMonitor getInstance(Context context) {
        // Only the first caller's context is used; later calls get the existing monitor.
        if (instance == null) {
            synchronized (NetworkMonitor.class) {
                if (instance == null) {
                    instance = new NetworkMonitor(context);
                }
            }
        }
        return instance;
    }

    public void unregisterCallback() {
        try {
            // With no callback set this returns at once, so a repeated call after success does
            // nothing.
            if (connectivityManager == null || callback == null) {
                return;
            }
            connectivityManager.unregisterNetworkCallback(callback);
            callback = null;
            network = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface NetworkListener {
    }
}
