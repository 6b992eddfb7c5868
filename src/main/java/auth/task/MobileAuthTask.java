/*
 * Runs a mobile authentication as a task. execute starts auth under the name "mobileAuth" with
 * integer argument 0 and the stored callback. If startAuth returns true, it logs timeoutMs and
 * calls AuthClient.handleTimeout with result code "3".
 */
package auth.task;

import sdk.login.core.auth.AuthParams;
import app.common.ui.LogUtil;
import app.common.ui.TaskExecutor;

import android.content.Context;

public class MobileAuthTask extends TaskExecutor.SafeTask {
    public final AuthClient client;
    public final String appId;
    public final AuthParams params;
    public final String appKey;
    public final TokenCompleteListener callback;

    public MobileAuthTask(AuthClient authClient, Context context, AuthParams baseParams, AuthParams authParams, String appId, String appKey, TokenCompleteListener tokenCompleteListener) {
        // Only baseParams reaches the superclass, and authParams is kept for the client calls in
        // execute.
        super(context, baseParams);
        client = authClient;
        params = authParams;
        this.appId = appId;
        this.appKey = appKey;
        callback = tokenCompleteListener;
    }

    @Override
    public void execute() {
        if (client.startAuth(params, appId, appKey, "mobileAuth", 0, callback)) {
            LogUtil.logError("AuthnHelper", "超时时间：" + client.timeoutMs);
            // handleTimeout receives the same params object that was passed to startAuth.
            AuthClient.handleTimeout(client, String.valueOf(3), params);
        }
    }
}
