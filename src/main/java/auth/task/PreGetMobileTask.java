/*
 * Runs a pre-get-mobile step as a task. execute starts auth under the name "preGetMobile" with
 * integer argument 3 and the stored callback. When startAuth returns true, it logs timeoutMs and
 * passes result code "3" to AuthClient.handleTimeout.
 */
package auth.task;

import sdk.login.core.auth.AuthParams;
import app.common.ui.LogUtil;
import app.common.ui.TaskExecutor;

import android.content.Context;

public class PreGetMobileTask extends TaskExecutor.SafeTask {
    public final AuthClient client;
    public final String appId;
    public final AuthParams params;
    public final String appKey;
    public final TokenCompleteListener callback;

    public PreGetMobileTask(AuthClient authClient, Context context, AuthParams baseParams, AuthParams authParams, String appId, String appKey, TokenCompleteListener tokenCompleteListener) {
        // baseParams is handed to the superclass, while authParams is the set used by startAuth
        // and handleTimeout.
        super(context, baseParams);
        client = authClient;
        params = authParams;
        this.appId = appId;
        this.appKey = appKey;
        callback = tokenCompleteListener;
    }

    @Override
    public void execute() {
        if (client.startAuth(params, appId, appKey, "preGetMobile", 3, callback)) {
            LogUtil.logError("AuthnHelper", "超时时间：" + client.timeoutMs);
            // The result code here is always the string "3", whatever params holds.
            AuthClient.handleTimeout(client, String.valueOf(3), params);
        }
    }
}
