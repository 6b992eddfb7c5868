/*
 * Receives the pre-login result as a JSON string.
 */
package app.push.core;

public interface PreLoginCallback {

    void onResult(String resultJsonStr);
}
