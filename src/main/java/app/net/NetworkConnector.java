/*
 * Opens an HttpURLConnection on an Android network kept in static fields, so later instances reuse
 * the network an earlier one obtained. When no network is stored or needsRequest is set, the
 * constructor registers a request and returns at once. The connection field is then filled later,
 * on the callback thread, once the system reports a network. Errors while opening are logged
 * rather than thrown, which leaves connection null.
 */
package app.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;

import app.sso.util.SsoUtil;
import com.sdk.config.SdkConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint({"NewApi"})
public class NetworkConnector {
    public static Boolean logEnabled = SdkConfig.logEnabled;
    // Setting this true makes the next constructor ignore the stored network and issue a fresh
    // request; the constructor clears it first.
    public static boolean needsRequest;
    public static Network network;
    public static ConnectivityManager.NetworkCallback networkCallback;
    public ConnectivityManager connectivityManager;
    public HttpURLConnection connection;

    public NetworkConnector() {
    }

    // Opens the connection over a cellular network with internet capability, requesting one if none is cached.
    public NetworkConnector(Context context, URL url) {
        this.connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        try {
            if (network == null || needsRequest) {
                needsRequest = false;
                networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network available) {
                        NetworkConnector.network = available;
                        try {
                            // Runs after the constructor has returned, so the connection is not
                            // set right after construction when a request was needed.
                            NetworkConnector.this.connection = (HttpURLConnection) available.openConnection(url);
                        } catch (IOException unused2) {
                            SsoUtil.logError("com.sdk.a.b", unused2.toString(), logEnabled);
                        }
                    }
                };
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                builder.addCapability(12);
                builder.addTransportType(0);
                NetworkRequest build = builder.build();
                ConnectivityManager connectivityManager2 = this.connectivityManager;
                // Without the system service no request is registered, so neither network nor
                // connection is ever set.
                if (connectivityManager2 != null) {
                    connectivityManager2.requestNetwork(build, networkCallback);
                    return;
                }
                return;
            }
            try {
                this.connection = (HttpURLConnection) network.openConnection(url);
            } catch (IOException unused2) {
                SsoUtil.logError("com.sdk.a.b", unused2.toString(), logEnabled);
            }
        } catch (Exception e) {
            SsoUtil.logError("com.sdk.a.b", e.toString(), logEnabled);
        }
    }
}
