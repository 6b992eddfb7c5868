/*
 * Handles the email login reply, a JSON string posted by the login thread. Any non-empty "message"
 * is shown as a toast. On code 0 it saves the user id, the level and the end time and date to
 * settings, then leaves the screen with onBackPressed.
 */
package app.scanner.misc.login;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.scan.util.DocUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.login.LoginEmail;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailLoginResultHandler extends Handler {
    public final LoginEmail email;
    public final Map params;

    public EmailLoginResultHandler(LoginEmail email, Map params) {
        this.email = email;
        this.params = params;
    }

    @Override
    public void handleMessage(Message msg) {
        String ret = (String) msg.obj;
        JSONObject jo = null;
        try {
            jo=new JSONObject(ret);
            if (!jo.getString("message").equals("")) {
                Toast.makeText(email, jo.getString("message"), Toast.LENGTH_SHORT).show();
            }
            int code = jo.getInt("code");
            if (code == 0) {
                // Both openid and nickname come from the request's "user_id" parameter, not from
                // the reply.
                DocUtils.saveStringSetting(email, "openid", (String)params.get("user_id"));
                DocUtils.saveStringSetting(email, "nickname", (String)params.get("user_id"));
                // If "livel", "end_time" or "end_date" is missing, an exception is thrown after
                // the earlier settings are saved, so the settings can be left half written.
                DocUtils.saveIntSetting(email, "livel", jo.getInt("livel"));
                DocUtils.saveStringSetting(email, "end_time", jo.getString("end_time"));
                DocUtils.saveStringSetting(email, "end_date", jo.getString("end_date"));
                email.onBackPressed();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not JSON, such as network error text, is shown as it is; JSON
            // missing a key is only logged.
            if (jo == null) {
                Toast.makeText(email, ret, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
