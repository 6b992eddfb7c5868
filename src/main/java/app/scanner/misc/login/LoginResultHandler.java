/*
 * Handles the one-key login reply. Any non-empty "message" is shown as a toast. On code 0 it saves
 * the reply's "phone" as both openid and nickname, then leaves the screen with onBackPressed.
 */
package app.scanner.misc.login;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.scan.util.DocUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.login.Login;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResultHandler extends Handler {
    public final Login login;

    public LoginResultHandler(Login login) {
        this.login = login;
    }

    @Override
    public void handleMessage(Message msg) {
        String ret = (String) msg.obj;
        JSONObject jo = null;
        try {
            jo=new JSONObject(ret);
            if (!jo.getString("message").equals("")) {
                Toast.makeText(login, jo.getString("message"), Toast.LENGTH_SHORT).show();
            }
            int code = jo.getInt("code");
            if (code == 0) {
                // The id comes from the reply, not from the request. No level or end date is saved
                // here, unlike the email and phone handlers.
                DocUtils.saveStringSetting(login, "openid", jo.getString("phone"));
                DocUtils.saveStringSetting(login, "nickname", jo.getString("phone"));
                login.onBackPressed();
            }
        } catch (JSONException e) {
            // A reply that is not JSON is shown as it is; one that lacks message or code is only
            // logged.
            e.printStackTrace();
            if (jo == null) {
                Toast.makeText(login, ret, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
