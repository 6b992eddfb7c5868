/*
 * Callback that receives an integer result code and JSON data when token retrieval finishes.
 */
package auth.task;

import org.json.JSONObject;

public interface TokenCompleteListener {
    void onGetTokenComplete(int rc, JSONObject data);
}
