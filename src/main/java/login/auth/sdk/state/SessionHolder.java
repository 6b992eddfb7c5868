package login.auth.sdk.state;

import login.auth.sdk.AuthPageConfig;

/**
 * Singleton holding the authentication page configuration of the current session.
 */
public class SessionHolder {

    /**
     * Writes to this field go through the SessionHolder.class lock.
     */
    public static AuthPageConfig session;

    public static volatile SessionHolder instance;

    public SessionHolder() {

    }

    /**
     * Reads the volatile field into a local, so the fast path reads it only once.
     */
    public static SessionHolder getInstance() {
        SessionHolder instance = SessionHolder.instance;
        if (instance == null) {
            synchronized (SessionHolder.class) {
                instance = SessionHolder.instance;
                if (instance == null) {
                	instance = new SessionHolder();
                    SessionHolder.instance = instance;
                }
            }
        }
        return instance;

    }

    /**
     * Get the external settings page parameter
     */
    public AuthPageConfig getSession() {
        // Uses the same lock as the writers in AuthSdk, so the latest published config is
        // returned.
        synchronized (SessionHolder.class) {
            AuthPageConfig sconfig = SessionHolder.session;
            return sconfig;
        }

    }

    /**
     * Only acquires the session lock; the session itself is left unchanged.
     */
    public void clearSession() {
        synchronized (SessionHolder.class) {
            return;
        }
    }

}
