/*
 * Handles the registration reply. Any non-empty "message" is shown as a toast, and code 0 leaves
 * the screen with onBackPressed.
 */
package app.scanner.misc.login;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.login.LoginEmailReg;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailRegisterResultHandler extends Handler {
    public final LoginEmailReg activity;

    public EmailRegisterResultHandler(LoginEmailReg activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String ret = (String) msg.obj;
        try {
            JSONObject jo=new JSONObject(ret);
            if (!jo.getString("message").equals("")) {
                Toast.makeText(activity, jo.getString("message"), Toast.LENGTH_SHORT).show();
            }
            int code = jo.getInt("code");
            // Any nonzero code leaves the screen open.
            if (code == 0) {
                activity.onBackPressed();
            }
        } catch (JSONException e) {
            // Replies that fail to parse are logged and reported to the user.
            e.printStackTrace();
            // Unlike the login handlers, this toast appears even when the reply parsed as JSON but
            // lacked "message" or "code".
            Toast.makeText(activity, "Registration failed", Toast.LENGTH_SHORT).show();
        }
    }
}
