/*
 * Receives the raw pre-login response, parses it with NetworkInfoParser, hands its result field to
 * the listener and then broadcasts the preAuth action.
 */
package login.auth.sdk;

import android.content.Intent;

import login.auth.sdk.state.AuthSession;
import login.auth.sdk.state.NetworkInfoParser;

import app.push.core.PreLoginCallback;
import app.push.core.PreLoginManager;

import java.util.Objects;

public class PreAuthResultHandler implements PreLoginCallback {

    public final ResultCallback listener;

    public PreAuthResultHandler(AuthSdk authSdk, ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(String resp) {
        AuthSession session = AuthSession.getInstance();
        Objects.requireNonNull(session);
        if (listener != null) {
            // The parsed info is cached in AuthSession.cachedNetworkInfo only when a listener
            // exists, and getLoginLabel and getOperatorCode read that cache.
            listener.onResult((AuthSession.cachedNetworkInfo = NetworkInfoParser.parse(resp)).result);
        }
        // The broadcast goes out whether or not a listener exists; any failure is only printed.
        try {
            Intent intent = new Intent("cn.com.chinatelecom.account.sdk.preAuth.Action");
            PreLoginManager.appContext.sendBroadcast(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
