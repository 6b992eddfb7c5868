/*
 * Handles the result of a config download for a session. On success it applies the returned data,
 * records a config version preference and refreshes the session's config and its listener.
 * Whatever the outcome, it then clears the session's downloading flag.
 */
package auth.config;

import app.net.callback.ResultCallback;
import app.sso.util.SsoUtil;

import org.json.JSONObject;

public class DownloadSuccess implements ResultCallback {
    public final DownloadFailure session;

    public DownloadSuccess(DownloadFailure session) {
        this.session = session;
    }

    @Override
    public void onResult(String rc, String msg, JSONObject data) {
        try {
            // Only this result code counts as success, and any other code leaves the session
            // config as it was.
            if ("103000".equals(rc)) {
                DownloadFailure.applyConfig(session, data);
                SsoUtil.putStringPref("sdk_config_ver", "quick_login_android_5.8.1");
                session.config = session.copyConfig();
                if (session.listener != null) {
                    ((ConfigChangeListener) session.listener).config = session.config;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sits outside the try block, so the flag is cleared whether the update succeeded, was
        // skipped or threw an Exception.
        session.downloading = false;
    }
}
