/*
 * Carries everything needed to restart authorization once a network is available, and supplies the
 * ends of the wait: timeout, failure and network available. The session guards in TimeoutRunnable
 * and NetworkAvailableCallback allow at most one of onTimeout and onNetworkAvailable to run per
 * session.
 */
package app.net.retry;

import android.net.Network;

import app.push.core.LoginOptions;
import app.push.core.PreLoginCallback;
import app.push.core.PreLoginManager;
import app.push.core.XorCipher;

import reporting.log.ErrorResponses;
import reporting.log.LogManager;

public class TimedRequest implements RequestListener {
    public final NetworkHelper helper;

    public final String sessionId;
    public final PreLoginCallback callback;
    public final LoginOptions config;
    public final int mode;
    public final String tag;
    public final String requestKey;
    /**
     * Total time budget in milliseconds; onNetworkAvailable subtracts the elapsed wait from it.
     */
    public final int startTime;

    public TimedRequest(NetworkHelper helper, int startTime, String sessionId,
                 LoginOptions config, PreLoginCallback callback, String requestKey, String tag, int mode) {
        this.helper = helper;
        this.startTime = startTime;

        this.sessionId = sessionId;
        this.config = config;
        this.callback = callback;
        this.requestKey = requestKey;
        this.tag = tag;
        this.mode = mode;
    }

    public void onTimeout() {
        NetworkHelper.cancelNetworkCallback(helper);
        // Reports 80800 with a fixed elapsed value of 2500 ms.
        NetworkHelper.notifyResult(helper,  80800,
                XorCipher.decrypt(ErrorResponses.timeout), requestKey, 2500L, "", callback);
    }

    public void onFailure(long elapsed) {
        NetworkHelper.cancelNetworkCallback(helper);
        NetworkHelper.notifyResult(helper, 80801,
                XorCipher.decrypt(ErrorResponses.failure), requestKey, elapsed, "", callback);
    }

    public void onNetworkAvailable(Network network, long elapsed) {
        // Example: startTime 3000 and elapsed 1200 leave 1800, so requestAuth runs with an 1800 ms
        // timeout; elapsed 2950 leaves 50, which is not above 100, so 80000 is delivered at once.
        long remain = (long) startTime - elapsed;
        if (remain > 100) {
            helper.requestAuth(sessionId, config, network, callback, remain, requestKey, tag, mode);
        } else {
            NetworkHelper.cancelNetworkCallback(helper);
            PreLoginManager.deliverResult(requestKey, ErrorResponses.build(80000, XorCipher.decrypt(ErrorResponses.networkUnavailable)), callback);
        }
        // The elapsed wait is recorded in both branches.
        LogManager.getOrCreateRecord(requestKey).setStartTime(elapsed);
    }

}
