/*
 * Process-wide session state. It caches the parsed network info for label and operator lookups and
 * holds the result listener that reportResult calls once.
 */
package login.auth.sdk.state;

import login.auth.sdk.AuthRequest;
import login.auth.sdk.ResultCallback;

import app.push.core.PreLoginManager;

import reporting.log.LogManager;
import reporting.log.NetworkUtils;

import org.json.JSONObject;

public final class AuthSession {

    /**
     * Once true, reportResult ignores all later results for this instance.
     */
    public boolean resultSent;

    public String reqId;
    public static final String TAG = "OooO00o";

    public ResultCallback listener;
    public static volatile AuthSession instance;
    public static NetworkInfo2 networkInfo;
    public static NetworkInfo2 cachedNetworkInfo;

    public AuthSession() {
        reqId = "";
        resultSent = false;
    }

    /**
     * The URL depends only on PreLoginManager.appId; the operator code has no effect on it.
     */
    public String buildAgreementUrl(AuthRequest request) {
        String operatorCode = getOperatorCode();
        operatorCode.equals("CM");
        operatorCode.equals("CU");
        String appkeyValue = PreLoginManager.appId;
        return "https://e.189.cn/sdk/agreement/detail.do?hidetop=true&appKey=" + appkeyValue;
    }

    /**
     * Falls back to the default Chinese label when no network info is cached or its label is null.
     */
    public String getLoginLabel() {
        String label;
        synchronized (AuthSession.class) {
            NetworkInfo2 networkInfoCached = cachedNetworkInfo;
            if (networkInfoCached != null) {
                if (networkInfoCached.label != null) {
                    label = networkInfoCached.label;
                    return label;
                }
            }
            label = "以本机号码登录";
        }
        return label;
    }

    /**
     * Get the carrier code
     *
     * @return the cached operator code, or "CT" when none is cached
     */
    public final String getOperatorCode() {
        String operatorCode;
        synchronized (AuthSession.class) {
            NetworkInfo2 networkInfoCached = cachedNetworkInfo;
            if (networkInfoCached != null && networkInfoCached.operatorCode != null) {
                operatorCode = networkInfoCached.operatorCode;
                return operatorCode;
            }
            operatorCode = "CT";
        }
        return operatorCode;
    }

    public static AuthSession getInstance() {
        if (instance == null) {
            synchronized (AuthSession.class) {
                if (instance == null) {
                    instance = new AuthSession();
                }
            }
        }
        return instance;
    }

    /**
     * Delivers the result at most once. The listener is cleared after a successful call, and a
     * failure while parsing or calling leaves resultSent false, so a later call can try again.
     */
    synchronized public void reportResult(String preLoginResult) {
        if (this.resultSent) {
            return;
        }
        if (this.listener != null) {
            String TAG = AuthSession.TAG;
            try {
                PreLoginManager.logInfo(TAG, preLoginResult);
                JSONObject jSONObject = new JSONObject(preLoginResult);
                // reqId is "" unless set elsewhere, and it keys the log record written below.
                jSONObject.put("reqId", this.reqId);
                this.listener.onResult(jSONObject.toString());
                this.resultSent = true;
                this.listener = null;
                // The log record for this reqId gets the default state and the JSON, and a flush
                // is scheduled for it.
                LogManager.getOrCreateRecord(reqId).setState(NetworkUtils.defaultState);
                LogManager.appendToRecord(reqId, jSONObject, "");
                LogManager.scheduleFlush(reqId);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }
}
