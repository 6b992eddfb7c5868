/*
 * Callback that hands back a result code, a message id and a JSON payload.
 */
package app.net.callback;

import org.json.JSONObject;

public interface ResultCallback {
    void onResult(String resultCode, String msgId, JSONObject resultData);
}
