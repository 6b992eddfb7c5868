/*
 * Posts params to the email registration endpoint on a background thread. The raw reply string,
 * including any error text, goes to the handler as msg.obj.
 */
package app.scanner.misc.login;

import android.os.Handler;
import android.os.Message;

import app.camera.scan.OcrUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.login.LoginEmailReg;

import java.util.Map;

public class EmailRegisterThread extends Thread {
    public final Map params;
    public final Handler handler;

    public EmailRegisterThread(LoginEmailReg activity, Map params, Handler handler) {
        this.params = params;
        this.handler = handler;
    }

    @Override
    public void run() {
        String url = "https://api.scanner-app.example/register_email.php";
        String ret = OcrUtils.postForm(url, params);

        Message msg = new Message();
        msg.obj = ret;
        handler.sendMessage(msg);
    }
}
