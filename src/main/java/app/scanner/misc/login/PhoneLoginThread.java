/*
 * Posts the activity's phone number as the only "phone" form field to the phone login endpoint on
 * a background thread. The raw reply string goes to the handler as msg.obj.
 */
package app.scanner.misc.login;

import android.os.Handler;
import android.os.Message;

import app.camera.scan.OcrUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.login.LoginPhone;

import java.util.HashMap;

public class PhoneLoginThread extends Thread {
    public final LoginPhone phone;
    public final Handler handler;

    public PhoneLoginThread(LoginPhone phone, Handler handler) {
        this.phone = phone;
        this.handler = handler;
    }

    @Override
    public void run() {
        String url = "https://api.scanner-app.example/login_phone.php";
        HashMap<String, String> map=new HashMap<>();
        // The field is read on this background thread when the thread runs, not when the thread is
        // made.
        map.put("phone",phone.phoneNumber);

        String ret = OcrUtils.postForm(url, map);

        Message msg = new Message();
        msg.obj = ret;
        handler.sendMessage(msg);
    }
}
