/*
 * Requests a cellular data network and, once one is granted, runs the carrier precheck over it
 * through WoAuthClient.precheck. Every outcome goes to one listener: a granted network leads to
 * the precheck, and a failure is reported to the callback with an error code before the manager is
 * released. The request state lives in the shared CellularNetworkManager singleton, so each run
 * replaces its connectivity manager, network callback and timeout timer.
 */
package app.cyvodex.woauth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;

import app.cyvodex.core.operator.unicom.callback.ResultCallback;
import app.cyvodex.core.operator.unicom.network.CellularNetworkCallback;
import app.cyvodex.core.operator.unicom.network.CellularNetworkManager;

import java.util.Objects;

public class CellularNetworkRequester implements Runnable {


    public final WoAuthClient client;
    public final Context context;
    public final ResultCallback callback;
    public final int simSlot;
    public final String operatorKey;

    public CellularNetworkRequester(WoAuthClient client, Context context, int simSlot, String operatorKey, ResultCallback callback) {
        this.client = client;
        this.context = context;
        this.simSlot = simSlot;
        this.operatorKey = operatorKey;
        this.callback = callback;
    }

    @Override
    public void run() {
        CellularNetworkManager manager = CellularNetworkManager.getInstance();
        Context context = this.context;
        // Both the network callback and the timeout timer receive this listener, so whichever of
        // them reports first decides the path taken.
        CellularNetworkManager.SwitchListener listener = new CellularNetworkManager.SwitchListener() {
            @Override
            public void onResult(boolean ok, Network network) {
                if (ok) {
                    client.precheck(context, simSlot, operatorKey, "https://opencloud.wostore.cn/openapi/netauth/precheck/wp?", network, callback);
                } else {
                    ((WoAuthRequest.PrecheckCallback) callback).onFailure(10003, "无法切换至数据网络");
                    CellularNetworkManager.getInstance().release();
                }
            }
        };
        Objects.requireNonNull(manager);
        try {
            manager.connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            // internet capability over the cellular transport
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addCapability(12);
            builder.addTransportType(0);
            NetworkRequest request = builder.build();
            manager.networkCallback = new CellularNetworkCallback(manager, listener);
            // A timer left from an earlier request is cancelled first, so it does not keep running
            // alongside the new one.
            if (manager.timeoutTimer != null) {
                manager.timeoutTimer.cancel();
                manager.timeoutTimer = null;
            }
            manager.timeoutTimer = manager.new TimeoutTimer(listener);
            manager.timeoutTimer.start();
            // The callback and timer are stored on the manager before requestNetwork, so both are
            // in place when the system starts delivering results.
            manager.connectivityManager.requestNetwork(request, manager.networkCallback);
        } catch (Throwable e) {
            // Any exception during setup, such as a null connectivity service, is reported as a
            // failed switch with no network.
            listener.onResult(false, null);
        }
    }
}
