/*
 * Handles the phone login reply. Any non-empty "message" is shown as a toast. On code 0 it saves
 * the number, the level and the end time and date to settings, then leaves the screen with
 * onBackPressed.
 */
package app.scanner.misc.login;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.scan.util.DocUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.login.LoginPhone;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneLoginResultHandler extends Handler {
    public final LoginPhone phone;

    public PhoneLoginResultHandler(LoginPhone phone) {
        this.phone = phone;
    }

    @Override
    public void handleMessage(Message msg) {
        String ret = (String) msg.obj;
        JSONObject jo = null;
        try {
            jo=new JSONObject(ret);
            if (!jo.getString("message").equals("")) {
                Toast.makeText(phone, jo.getString("message"), Toast.LENGTH_SHORT).show();
            }
            int code = jo.getInt("code");
            if (code == 0) {
                // phone.phoneNumber is read when the reply arrives, so it saves whatever the field
                // holds then.
                DocUtils.saveStringSetting(phone, "openid", phone.phoneNumber);
                DocUtils.saveStringSetting(phone, "nickname", phone.phoneNumber);
                // A missing "livel", "end_time" or "end_date" throws after openid and nickname are
                // saved.
                DocUtils.saveIntSetting(phone, "livel", jo.getInt("livel"));
                DocUtils.saveStringSetting(phone, "end_time", jo.getString("end_time"));
                DocUtils.saveStringSetting(phone, "end_date", jo.getString("end_date"));

                phone.onBackPressed();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Only a reply that is not JSON is shown raw; JSON missing a key is only logged.
            if (jo == null) {
                Toast.makeText(phone, ret, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
