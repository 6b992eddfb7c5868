/*
 * Callback through which an auth step reports its name, result code, parameters and JSON data.
 */
package auth.task;

import sdk.login.core.auth.AuthParams;

import org.json.JSONObject;

public interface AuthResultListener {

    void onAuthResult(String authResultName, String resultCode, AuthParams authParams, JSONObject data);
}
