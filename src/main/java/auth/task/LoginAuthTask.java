/*
 * Runs a login authentication as a task. execute asks the client to start auth under the name
 * "loginAuth" with integer argument 1 and the stored callback. When startAuth returns true, it
 * logs the client's timeoutMs and passes result code "3" with the same params to
 * AuthClient.handleTimeout.
 */
package auth.task;

import sdk.login.core.auth.AuthParams;
import app.common.ui.LogUtil;
import app.common.ui.TaskExecutor;

import android.content.Context;

public class LoginAuthTask extends TaskExecutor.SafeTask {
    public final AuthClient client;
    public final String appId;
    public final AuthParams params;
    public final String appKey;
    public final TokenCompleteListener callback;

    public LoginAuthTask(AuthClient authClient, Context context, AuthParams baseParams, AuthParams authParams, String appId, String appKey, TokenCompleteListener tokenCompleteListener) {
        // baseParams goes only to the superclass, while authParams is the set passed to both
        // startAuth and handleTimeout.
        super(context, baseParams);
        client = authClient;
        params = authParams;
        this.appId = appId;
        this.appKey = appKey;
        callback = tokenCompleteListener;
    }

    @Override
    public void execute() {
        if (client.startAuth(params, appId, appKey, "loginAuth", 1, callback)) {
            // String.valueOf(3) produces the string "3", which becomes the result code given to
            // handleTimeout.
            String ResultCode = String.valueOf(3);
            LogUtil.logError("AuthnHelper", "超时时间：" + client.timeoutMs);
            AuthClient.handleTimeout(client, ResultCode, params);
        }
    }
}
