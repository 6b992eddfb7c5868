/*
 * Posts params to the one-key phone login endpoint on a background thread. The raw reply string
 * goes to the handler as msg.obj, unfiltered.
 */
package app.scanner.misc.login;

import android.os.Handler;
import android.os.Message;

import app.camera.scan.OcrUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.login.Login;

import java.util.Map;

public class OneKeyLoginThread extends Thread {
    public final Map params;
    public final Handler handler;

    public OneKeyLoginThread(Login login, Map params, Handler handler) {
        this.params = params;
        this.handler = handler;
    }

    @Override
    public void run() {
        String url = "https://api.scanner-app.example/login_phone_onekey.php";
        String ret = OcrUtils.postForm(url, params);

        Message msg = new Message();
        msg.obj = ret;
        handler.sendMessage(msg);
    }
}
