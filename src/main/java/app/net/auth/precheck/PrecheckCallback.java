/*
 * Receives the result of a network switch and, while the session is still open, either starts the
 * precheck request on the network it was given or reports failure code 10003 through the callback.
 */
package app.net.auth.precheck;

import app.net.auth.callback.ResultCallback;
import app.net.auth.util.NetworkCallbackHost;

import android.content.Context;
import android.net.Network;

/**
 * 网络切换回调
 *
 */
public class PrecheckCallback implements NetworkCallbackHost.PrecheckListener {

    public final FileStreams session;
    public final Context appContext;
    public final int simIndex;
    public final ResultCallback callback;

    public PrecheckCallback(FileStreams session, Context appContext, int simIndex, ResultCallback callback) {
        this.session = session;
        this.appContext = appContext;
        this.simIndex = simIndex;
        this.callback = callback;
    }

    @Override
    public void onPrecheck(boolean success, Network network) {
        // A null reporter means the session already delivered a result, for example after
        // TimeoutTask cleared it, so a late network result is dropped.
        if (session.reporter == null) {
            return;
        }

        // On success the request is bound to the Network just obtained; on failure the callback
        // must be a FileStreams.PrecheckHandler for the cast to succeed.
        if (success) {
            session.requestPrecheck(appContext, simIndex,
                    "https://opencloud.wostore.cn/openapi/netauth/precheck/wp?", network, callback);
        } else {
            ((FileStreams.PrecheckHandler) callback).onFailure(10003, "");
        }
    }
}
