package login.auth.sdk;

/**
 * Callback receiving the authentication result.
 */
public interface ResultCallback {

    /**
     * Called with the authentication result.
     */
    void onResult(String resultString);
}
